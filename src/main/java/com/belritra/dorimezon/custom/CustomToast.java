/*
 * Builds a TextView in code and shows it as a short custom toast, so no layout file is needed.
 */
package com.belritra.dorimezon.custom;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.kcode.lib.utils.PixelUtils;

/**
 * A short toast of a text with an icon before it.
 */
public class CustomToast {
    public static void showToast(Context context, String text, int iconRes) {
        TextView view = new TextView(context);
        // 12dp converted to pixels is the padding on every side and also the gap between icon and
        // text.
        int padding = PixelUtils.dp2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setCompoundDrawablePadding(padding);
        view.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        view.setBackgroundColor(0xCC000000);
        view.setTextColor(0xFFFFFFFF);
        view.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }
}
