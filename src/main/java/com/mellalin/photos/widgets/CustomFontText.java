package com.mellalin.photos.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The text view of the layouts. No font is named anywhere, so it keeps the default one.
 */
public class CustomFontText extends AppCompatTextView {

    public CustomFontText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
