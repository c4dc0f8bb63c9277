/*
 * A SwitchCompat that adds only the constructor used when it is inflated from XML.
 */
package com.belritra.dorimezon.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class SwitchButton extends SwitchCompat {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
