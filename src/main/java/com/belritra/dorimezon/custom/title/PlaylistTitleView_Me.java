/*
 * The Me tab's title bar on view_title_me. Its sale area shows either a text or a picture, and
 * showMeSale and hideMeSale swap which of the two is visible.
 */
package com.belritra.dorimezon.custom.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.picasso.PicassoUtils;

/**
 * The Me tab's title: the player button (code 0), the upgrade button, which shows a sale picture
 * while there is one (code 1), and the activity button (code 2).
 */
public class PlaylistTitleView_Me extends CustomTitleSkinView {
    private final TextView tvOperate;
    private final TextView tvSale;
    private final ImageView ivSale;

    public PlaylistTitleView_Me(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvOperate = findViewById(R.id.tv_operate);
        tvSale = findViewById(R.id.tv_sale);
        ivSale = findViewById(R.id.iv_sale);
        bindRight(R.id.tv_operate, 0);
        // Bound on the container, so a tap on either the sale text or the sale picture sends 1.
        bindRight(R.id.fl_sale, 1);
        bindRight(R.id.tv_activity, 2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_title_me;
    }

    /**
     * Same left, top, right, bottom order as setCompoundDrawablesWithIntrinsicBounds; 0 leaves
     * that side empty.
     */
    public void setOperateIcon(int left, int top, int right, int bottom) {
        tvOperate.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void showMeSale(String img) {
        tvSale.setVisibility(GONE);
        ivSale.setVisibility(VISIBLE);
        PicassoUtils.loadImage(getContext(), img, ivSale, R.color.color_c5c5c5, R.color.color_c5c5c5);
    }

    public void hideMeSale() {
        ivSale.setVisibility(GONE);
        tvSale.setVisibility(VISIBLE);
    }
}
