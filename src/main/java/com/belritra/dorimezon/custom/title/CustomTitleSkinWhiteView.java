package com.belritra.dorimezon.custom.title;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar of the inner screens: back arrow and title.
 */
public class CustomTitleSkinWhiteView extends CustomTitleSkinView {
    public CustomTitleSkinWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
