/*
 * Shows a bottom dialog reporting a library entry whose media is missing, with options to cancel
 * or remove it. The id given to the constructor is the only link to that entry. Remove passes the
 * id to DataBaseManager.removeFromLibrary with true and then dismisses, while Cancel, a back press
 * or an outside touch just closes the dialog. showDialog needs init_dialog to have bound the views
 * first.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.R;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.utils.PixelUtils;

public class NoneMediaDialog extends BaseDialog implements View.OnClickListener {

    private Activity context;
    private TextView mTvTitle;
    private TextView mTvTip;
    private TextView mTvCancel;
    private TextView mTvRemove;
    private int id;

    public NoneMediaDialog(Activity context, int id) {
        super(context, R.style.bottomDialogStyle);
        this.context = context;
        this.id = id;
    }


    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.none_media_dialog,null);
        setContentView(view,new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context),ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTip = view.findViewById(R.id.tv_tip);
        mTvCancel = view.findViewById(R.id.tv_cancel);
        mTvRemove = view.findViewById(R.id.tv_remove);

        mTvRemove.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    public void showDialog(String title,String tip){
        mTvTitle.setText(title);
        mTvTip.setText(tip);
        show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_remove:
                // The database call runs before dismiss, so if it throws, the dialog stays on
                // screen.
                DataBaseManager.Instance(context).removeFromLibrary(id,true);
                dismiss();
                break;
        }
    }
}
