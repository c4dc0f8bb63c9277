/*
 * A title bar for batch mode whose layout, view_title_batch, replaces the base one. The
 * constructor binds cancel and delete to fixed codes. setAllSelect rebinds the select button each
 * time, so the code it sends matches its current label.
 */
package com.belritra.dorimezon.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belritra.dorimezon.R;

/**
 * The title of batch mode: cancel (40), the count, select all (50) or none (60), delete (70).
 */
public class BatchSelectTitleView extends CustomTitleSkinView {
    private final TextView tvAll;
    private final TextView tvDelete;

    public BatchSelectTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvAll = findViewById(R.id.tv_all);
        tvDelete = findViewById(R.id.tv_delete);
        // Rebinding tv_back replaces the base class's click listener, so here the back view sends
        // 40 and no longer calls onTitleLeft or closes the screen.
        bindRight(R.id.tv_back, 40);
        bindRight(R.id.tv_delete, 70);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_title_batch;
    }

    public void initBatchOption() {
        setSelectNumText("0" + getContext().getString(R.string.item));
        setDeleteColor(getResources().getColor(R.color.color_c5c5c5), false);
        setAllSelect(false);
    }

    public void setSelectNumText(String text) {
        setTitle(text);
    }

    public void setDeleteColor(int color, boolean enabled) {
        tvDelete.setTextColor(color);
        tvDelete.setEnabled(enabled);
    }

    /**
     * With a selection the button offers none, otherwise all.
     */
    public void setAllSelect(boolean allSelect) {
        tvAll.setText(allSelect ? R.string.select_none : R.string.select_all);
        bindRight(R.id.tv_all, allSelect ? 60 : 50);
    }
}
