/*
 * Serves as a base full-screen message dialog with a title, a tip and an optional close icon.
 * Subclasses change the layout by overriding getLayouId and drop the close icon by overriding
 * closeAble. init_dialog binds the views from that layout, and either showDialog overload fills in
 * the text and shows the dialog. Back presses and outside touches are ignored, so the close icon
 * is the only way this class offers to dismiss it.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.custom.text.CustomTextSkinView;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.utils.PixelUtils;

public class MessageDialog extends BaseDialog implements View.OnClickListener {

    protected Activity context;
    protected CustomTextSkinView mTvTitle;
    protected CustomTextSkinView mTvTip;
    protected ImageView mIvClose;
    protected View view;


    @Override
    protected void init_dialog(Context context) {
        // Because the layout comes from getLayouId, any override must still contain tv_title and
        // tv_tip, and also iv_close while closeAble returns true.
        view = LayoutInflater.from(context).inflate(getLayouId(), null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), PixelUtils.getScreenHeight((Activity) context)));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTip = view.findViewById(R.id.tv_tip);

        // When closeAble returns false, mIvClose stays null and nothing in this class dismisses
        // the dialog.
        if(closeAble()){
            mIvClose = view.findViewById(R.id.iv_close);
            mIvClose.setOnClickListener(this);
        }

    }

    public MessageDialog(Activity context) {
        super(context, R.style.custom_dialog_scal);
        this.context = context;
    }

    public void showDialog(String title,SpannableString tip){
        // A null or empty argument keeps whatever text the layout already shows. The
        // SpannableString overload keeps the tip's styling.
        if(!TextUtils.isEmpty(title))
            mTvTitle.setText(title);
        if(!TextUtils.isEmpty(tip))
            mTvTip.setText(tip);
        show();
    }

    public void showDialog(String title,String tip){
        if(!TextUtils.isEmpty(title))
            mTvTitle.setText(title);
        if(!TextUtils.isEmpty(tip))
            mTvTip.setText(tip);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    protected boolean closeAble() {
        return true;
    }

    @Override
    protected int getLayouId() {
        return R.layout.tip_dialog;
    }
}
