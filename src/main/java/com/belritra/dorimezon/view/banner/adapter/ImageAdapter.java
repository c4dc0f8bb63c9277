/*
 * Binds each BroadcastEntity's picture into a banner page through PicassoUtils, with a flag that
 * chooses whether the image is stretched or cropped to fill the page.
 */
package com.belritra.dorimezon.view.banner.adapter;

import android.widget.ImageView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.entity.BroadcastEntity;
import com.belritra.dorimezon.picasso.PicassoUtils;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

/**
 * The banner's pages: each broadcast's picture, loaded with Picasso.
 */
public class ImageAdapter extends BannerImageAdapter<BroadcastEntity> {
    private boolean scaleXY;

    public ImageAdapter(List<BroadcastEntity> datas) {
        super(datas);
    }

    /**
     * Read only when a page is bound, so pages already on screen keep their scale type until they
     * are bound again.
     */
    public void setScaleXY(boolean scaleXY) {
        this.scaleXY = scaleXY;
    }

    public void updateData(List<BroadcastEntity> datas) {
        setDatas(datas);
    }

    @Override
    public void onBindView(BannerImageHolder holder, BroadcastEntity data, int position, int size) {
        holder.imageView.setScaleType(scaleXY ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.CENTER_CROP);
        // The same grey is both placeholder and error image, so a missing or failed picture leaves
        // a plain grey page.
        PicassoUtils.loadImage(holder.itemView.getContext(), data.getPicture(), holder.imageView,
                R.color.color_c5c5c5, R.color.color_c5c5c5);
    }
}
