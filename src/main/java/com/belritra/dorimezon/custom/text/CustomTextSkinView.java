/*
 * An AppCompatTextView that only passes the XML constructor's arguments through.
 */
package com.belritra.dorimezon.custom.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextSkinView extends AppCompatTextView {
    public CustomTextSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
