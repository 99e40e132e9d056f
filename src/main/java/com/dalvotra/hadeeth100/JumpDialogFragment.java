/*
 * Reads a number typed by the user and checks it against the hadeeth count that the host activity
 * received in its "size" intent extra. An accepted number goes to the host through Communicator
 * before the dialog closes.
 */
package com.dalvotra.hadeeth100;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for a hadeeth number and hands a number from 1 to the number of hadeeth to the activity.
 */
public class JumpDialogFragment extends DialogFragment {

    public interface Communicator {
        void jumpPageNo(int pageNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_jump, container, false);
        final EditText number = view.findViewById(R.id.jump_number);
        view.findViewById(R.id.jump_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a "size" extra the count is 0, so every number is refused.
                int size = getActivity().getIntent().getIntExtra("size", 0);
                int pageNo;
                try {
                    pageNo = Integer.parseInt(number.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // Text that is not an integer becomes 0, which the range check below refuses
                    // like any other out-of-range value.
                    pageNo = 0;
                }
                // Accepts 1 to size inclusive. With size 122, "0" and "123" get the error and
                // "100" is passed on.
                if (pageNo < 1 || pageNo > size) {
                    number.setError(getString(R.string.jump_error, size));
                    return;
                }
                ((Communicator) getActivity()).jumpPageNo(pageNo);
                dismiss();
            }
        });
        return view;
    }
}
