/*
 * A text view subclass whose three constructors each call the matching AppCompatTextView
 * constructor and then init with the attribute set, or with null for the context-only one; init
 * has an empty body.
 */
package com.CymeFen.PostMaker.imagetasklib.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public TextFont(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
    }

}
