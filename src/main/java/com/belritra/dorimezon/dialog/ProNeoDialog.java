/*
 * Shows a non-cancelable upgrade prompt with a close icon and an upgrade button, both reported
 * through the inherited onSubmitListener. Its dismiss override records that the prompt was handled
 * by calling DownloadLimit's setEveryDayDownloadLimit and clearing the first-dialog flag. These
 * side effects run on every dismissal, including ones started outside onClick. showAdsAndProDialog
 * only shows the dialog.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.utils.PixelUtils;

public class ProNeoDialog extends BaseDialog implements View.OnClickListener {

    private Activity mContext;
    /**
     * The code passed to onSubmit when the upgrade button is tapped.
     */
    public static final int UPGRADE_TO_PRO_ENVELOPE = 0;
    private TextView tvUpgradeToPro;
    private ImageView ivProColse;

    public ProNeoDialog(Activity context) {
        super(context, R.style.WaitDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pro_neo, null);
        setContentView(view, new ViewGroup.LayoutParams(PixelUtils.getScreenWidth((Activity) context), ViewGroup.LayoutParams.MATCH_PARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        
        tvUpgradeToPro = view.findViewById(R.id.tv_upgrade_to_pro);
        ivProColse = view.findViewById(R.id.iv_pro_colse);

        ivProColse.setOnClickListener(this);
        tvUpgradeToPro.setOnClickListener(this);
    }

    public void showAdsAndProDialog(){
        show();
    }
    
    @Override
    public void dismiss() {
        super.dismiss();
        DownloadLimit.getInstance().setEveryDayDownloadLimit();
        SharedPreferencesUtils.setIsFirstDialog(mContext,false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Close dismisses before calling onCancel, so the limit and the flag are already
            // stored when the listener runs. Upgrade calls onSubmit first and dismisses
            // afterwards.
            case R.id.iv_pro_colse:
                dismiss();
                if(onSubmitListener!=null){
                    onSubmitListener.onCancel();
                }
                break;
            case R.id.tv_upgrade_to_pro:
                if(onSubmitListener!=null){
                    onSubmitListener.onSubmit(UPGRADE_TO_PRO_ENVELOPE);
                }
                dismiss();
                break;
        }
    }
}
