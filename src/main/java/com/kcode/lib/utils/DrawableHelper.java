/*
 * Builds a tinted drawable step by step on one helper: withDrawable loads the resource, withColor
 * sets the color, tint wraps and colors the drawable, and applyTo puts it on an ImageView.
 * withDrawable must come before tint, or tint meets a null drawable.
 */
package com.kcode.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints a drawable: withContext(c).withColor(color).withDrawable(id).tint().applyTo(imageView).
 */
public class DrawableHelper {
    private final Context context;
    /**
     * An ARGB color int, not a color resource id; left at 0 it tints fully transparent.
     */
    private int color;
    private Drawable drawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    public DrawableHelper withColor(int color) {
        this.color = color;
        return this;
    }

    public DrawableHelper withDrawable(int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    public DrawableHelper tint() {
        // mutate gives this drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    public void applyTo(ImageView imageView) {
        imageView.setImageDrawable(drawable);
    }
}
