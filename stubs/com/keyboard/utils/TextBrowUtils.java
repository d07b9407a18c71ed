/*
 * Stand-in for the keyboard library's TextBrowUtils: only the two calls the app makes, which show a
 * text with the given names in colour.
 */
package com.keyboard.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextBrowUtils {
    private static final String NAME_COLOR = "#7a809b";
    private static TextBrowUtils instance;

    public static TextBrowUtils getInstance(Context context) {
        if (instance == null) instance = new TextBrowUtils();
        return instance;
    }

    /** Shows text with the first occurrence of name coloured. */
    public void setBrowText2color(TextView textView, String text, String name) {
        setBrowText(textView, text, name, null, text, NAME_COLOR);
    }

    /** Shows text2 with name1, then the next name2 after it, in the given colour. */
    public void setBrowText(TextView textView, String text, String name1, String name2, String text2, String color) {
        SpannableString span = new SpannableString(text2);
        int end = colour(span, name1, 0, color);
        colour(span, name2, end, color);
        textView.setText(span);
    }

    private static int colour(SpannableString span, String name, int from, String color) {
        int start = name == null ? -1 : span.toString().indexOf(name, from);
        if (start < 0) return from;
        span.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, start + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return start + name.length();
    }
}
