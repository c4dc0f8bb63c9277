/*
 * Shows a full-screen, non-cancelable dialog with the picture of one broadcast picked at random
 * from a BannerEntity. showDialog picks the entry, tints the close icon, loads the picture into
 * the image view and shows the dialog. Tapping the picture passes the picked broadcast to the
 * inherited onSubmitListener, tapping close calls onCancel, and both then dismiss. getRandomIndex
 * tells the caller which position was picked.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.entity.BannerEntity;
import com.belritra.dorimezon.entity.BroadcastEntity;
import com.belritra.dorimezon.picasso.PicassoUtils;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.utils.DrawableHelper;
import com.kcode.lib.utils.PixelUtils;

public class RandomCouponDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    private ImageView mIvClose;
    private ImageView mIvAdv;
    private BannerEntity bannerEntity;
    private BroadcastEntity broadcastEntity;
    /**
     * Holds the position of the latest pick and stays 0 until showDialog picks one.
     */
    private int randomIndex = 0;

    public RandomCouponDialog(Activity context) {
        super(context, R.style.bottomDialogStyle3);
        this.mContext = context;
    }


    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.random_coupon_dialog, null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mIvClose = view.findViewById(R.id.iv_close);
        mIvAdv = view.findViewById(R.id.iv_adv);

        mIvClose.setOnClickListener(this);
        mIvAdv.setOnClickListener(this);
    }

    public void showDialog(BannerEntity bannerEntity) {
        this.bannerEntity = bannerEntity;
        // Returns without showing anything when the banner is null or its broadcast list is null
        // or empty. bannerEntity is stored even in that case.
        if (bannerEntity == null || bannerEntity.getBroadcasts() == null || bannerEntity.getBroadcasts().isEmpty())
            return;
        this.broadcastEntity = getRandomBroascastEntity(bannerEntity);
        // A picked entry with no behavior is not shown, but randomIndex and broadcastEntity
        // already hold that pick.
        if (this.broadcastEntity.getBehavior() == null)
            return;

        DrawableHelper.withContext(mContext).withColor(mContext.getResources().getColor(R.color.color_eaeaea)).withDrawable(R.drawable.ic_close_dialog).tint().applyTo(mIvClose);
        PicassoUtils.loadImage(mContext,broadcastEntity.getPicture(),mIvAdv,R.color.color_f1f1f1,R.color.color_f1f1f1);
        show();
    }


    private BroadcastEntity getRandomBroascastEntity(BannerEntity bannerEntity) {
        // The index range is 0 to size - 1 inclusive, so a list with one entry always gives 0.
        randomIndex = getRandomNum(0, bannerEntity.getBroadcasts().size() - 1);
        return bannerEntity.getBroadcasts().get(randomIndex);
    }

    public int getRandomNum(int min, int max) {
        // Math.random returns a value in [0, 1), so the product lies in [0, max - min + 1) and the
        // cast truncates it to a number from min to max. With min 0 and max 2, a random value of
        // 0.99 gives 2.97, which becomes 2.
        return (int) (min + (Math.random() * (max - min + 1)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Both branches notify the listener before dismissing.
                if (onSubmitListener != null) {
                    onSubmitListener.onCancel();
                }
                dismiss();
                break;
            case R.id.iv_adv:
                if (onSubmitListener != null) {
                    onSubmitListener.onSubmit(broadcastEntity);
                }
                dismiss();
                break;
        }
    }

    public int getRandomIndex() {
        return randomIndex;
    }
}
