/*
 * Binds each entry of the Me tab's list of other apps to a row: its name goes into tv_name, and
 * its icon, loaded from the entry's icon address, goes into iv_icon.
 */
package com.belritra.dorimezon.view.user.adapter;

import android.app.Activity;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.entity.GuideEntity;
import com.belritra.dorimezon.picasso.PicassoUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The other apps of the Me tab: icon and name.
 */
public class MeOurAppAdapter extends BaseQuickAdapter<GuideEntity.MyBean.BottomBean.AppsBean, BaseViewHolder> {
    /**
     * The activity passed to PicassoUtils for each image load; the row layout comes from the
     * constructor's layoutResId.
     */
    private final Activity mActivity;

    public MeOurAppAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        mActivity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, GuideEntity.MyBean.BottomBean.AppsBean item) {
        helper.setText(R.id.tv_name, item.getName());
        // The same grey serves as placeholder and as error image, so an icon that fails to load
        // stays that grey.
        PicassoUtils.loadImage(mActivity, item.getIcon(), helper.getView(R.id.iv_icon), R.color.color_c5c5c5, R.color.color_c5c5c5);
    }
}
