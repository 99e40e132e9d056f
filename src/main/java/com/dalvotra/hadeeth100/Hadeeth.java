/*
 * Looks up the number, text, arrow and bookmark-bar views of one inflated row once, so a caller
 * can keep them and reuse them.
 */
package com.dalvotra.hadeeth100;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class Hadeeth {

    TextView tv_hadeethNo;
    TextView tv_text;
    ImageView imageView;
    ImageView bar;

    Hadeeth(View view) {
        tv_hadeethNo = view.findViewById(R.id.hadith_no);
        tv_text = view.findViewById(R.id.hadith_text);
        imageView = view.findViewById(R.id.arrow);
        bar = view.findViewById(R.id.favBar);
    }
}
