package com.belritra.dorimezon.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The gift picture of the Me tab.
 */
public class PresentView extends AppCompatImageView {
    public PresentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
