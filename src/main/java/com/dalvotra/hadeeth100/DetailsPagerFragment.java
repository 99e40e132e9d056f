/*
 * Shows one hadeeth page inside the detail pager. onCreateView inflates the layout and binds the
 * text views and the card. onActivityCreated then fills them from the argument bundle built by the
 * pager adapter. The Arabic text gets the font size and font face stored in the default shared
 * preferences. The showTranslation preference decides whether the English text, its reference and
 * the card are shown or hidden.
 */
package com.dalvotra.hadeeth100;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.cardview.widget.CardView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class DetailsPagerFragment extends Fragment {

    TextView hadeethEn;
    TextView hadeethAr;
    TextView refAr;
    TextView refEn;
    CardView cardView;

    private String arHadeeth;
    private String arRef;
    private String enHadeeth;
    private String enRef;

    SharedPreferences preferences;

    public DetailsPagerFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_pager, container, false);
        hadeethAr = view.findViewById(R.id.hadeethTextAr);
        hadeethEn = view.findViewById(R.id.hadeethTextEn);
        refAr = view.findViewById(R.id.hadeethRefAr);
        refEn = view.findViewById(R.id.hadeethRefEn);
        cardView = view.findViewById(R.id.card_view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        Bundle bundle = getArguments();
        // Without arguments the four strings stay null and the text views are given null.
        if (bundle != null) {
            arHadeeth = bundle.getString("hadeeth_ar");
            enHadeeth = bundle.getString("hadeeth_en");
            enRef = bundle.getString("ref_en");
            arRef = bundle.getString("ref_ar");
        }
        hadeethAr.setText(arHadeeth);
        refAr.setText(arRef);

        hadeethAr.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getFloat("arabicFontSize", 24));
        // Builds the asset path from the saved face name; with the default it is fonts/Lotus
        // Linotype.ttf, so the name must match an asset file exactly, spaces included.
        String font_path_new = "fonts/" + preferences.getString("hadeethFontFace", "Lotus Linotype") + ".ttf";
        Typeface tf_new = Typeface.createFromAsset(getActivity().getAssets(), font_path_new);
        hadeethAr.setTypeface(tf_new);

        if (preferences.getBoolean("showTranslation", true)) {
            hadeethEn.setVisibility(View.VISIBLE);
            refEn.setVisibility(View.VISIBLE);
            hadeethEn.setTextSize(TypedValue.COMPLEX_UNIT_SP, preferences.getFloat("englishFontSize", 18));
            hadeethEn.setText(enHadeeth);
            refEn.setText(enRef);
        } else {
            // Hides the card together with the English views; the translation branch never sets
            // the card visible, so there it keeps the layout's own visibility.
            cardView.setVisibility(View.GONE);
            hadeethEn.setVisibility(View.GONE);
            refEn.setVisibility(View.GONE);
        }
    }
}
