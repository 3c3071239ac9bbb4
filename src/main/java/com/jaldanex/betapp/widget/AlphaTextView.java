/*
 * Overrides only the pressed-state hook; the sole constructor takes attributes, as used when
 * inflating from layout XML.
 */
package com.jaldanex.betapp.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView used as a button: it dims while pressed.
 */
public class AlphaTextView extends AppCompatTextView {

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Half opacity while pressed, full opacity otherwise.
        setAlpha(pressed ? 0.5f : 1f);
    }
}
