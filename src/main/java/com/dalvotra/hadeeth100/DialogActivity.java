/*
 * Shows the report form and, once the comment holds more than whitespace, hands the comment, name
 * and email texts to the host activity and closes. The host must implement Communicator, because
 * the send handler casts getActivity() to it. Name and email may be left empty.
 */
package com.dalvotra.hadeeth100;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * The report dialog: a comment, a name and an email, handed to the activity on send.
 */
public class DialogActivity extends DialogFragment {

    /**
     * Implemented by the host activity, which receives the three field texts untrimmed, exactly as
     * typed.
     */
    public interface Communicator {
        void dialogMessage(String comment, String name, String email);
    }

    public static DialogActivity newInstance() {
        return new DialogActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_report, container, false);
        final EditText comment = view.findViewById(R.id.report_comment);
        final EditText name = view.findViewById(R.id.report_name);
        final EditText email = view.findViewById(R.id.report_email);
        view.findViewById(R.id.report_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A comment of only spaces counts as empty, so the field shows the error, the
                // dialog stays open and nothing reaches the host.
                if (comment.getText().toString().trim().isEmpty()) {
                    comment.setError(getString(R.string.comment_required));
                    return;
                }
                ((Communicator) getActivity()).dialogMessage(comment.getText().toString(),
                        name.getText().toString(), email.getText().toString());
                dismiss();
            }
        });
        return view;
    }
}
