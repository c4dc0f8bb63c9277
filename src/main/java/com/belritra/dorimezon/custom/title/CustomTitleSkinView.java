package com.belritra.dorimezon.custom.title;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritra.dorimezon.R;

/**
 * A title bar: the back arrow (it closes the screen while it shows), the title, and the buttons
 * of the subclasses, each of which calls onTitleRight with its code.
 */
public class CustomTitleSkinView extends RelativeLayout {
    protected TitleListener listener;
    protected TextView tvBack;
    protected TextView tvTitle;
    private boolean back = true;

    public CustomTitleSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        tvBack = findViewById(R.id.tv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvBack.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleLeft();
            }
            if (back && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    protected int getLayoutId() {
        return R.layout.view_title;
    }

    protected void bindRight(int viewId, int code) {
        findViewById(viewId).setOnClickListener(v -> {
            if (listener != null) {
                listener.onTitleRight(code);
            }
        });
    }

    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public View getTitleBar() {
        return findViewById(R.id.title_bar);
    }

    /**
     * The back arrow is the left drawable; with none, the bar has no back.
     */
    public void setBackIcon(int left, int top, int right, int bottom) {
        tvBack.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        back = left != 0;
    }

    public void setBack(boolean isBack) {
        back = isBack;
    }

    public interface TitleListener {
        void onTitleLeft();

        void onTitleRight(int index);
    }
}
