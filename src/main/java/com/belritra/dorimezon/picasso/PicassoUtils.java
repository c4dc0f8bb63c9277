package com.belritra.dorimezon.picasso;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class PicassoUtils {
    /**
     * Loads url into the view; an empty url shows the error image.
     */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, int error) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(error);
            return;
        }
        Picasso.with(context).load(url).placeholder(placeholder).error(error).into(view);
    }
}
