/*
 * A confirm dialog built from the dialog_confirm layout. showDialog fills the title, tip and
 * button text, then shows the dialog. A tap on submit or cancel closes it and then reports to the
 * onSubmitListener inherited from BaseDialog. Subclasses use the three protected views to change
 * the texts or add to the layout.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.kcode.lib.base.dialog.BaseDialog;

/**
 * Asks the user to confirm: the button submits, cancel cancels; both close it.
 */
public class ConfirmDialog extends BaseDialog implements View.OnClickListener {
    protected TextView mTvTitle;
    protected TextView mTvTip;
    protected TextView mTvSubmit;

    public ConfirmDialog(Activity context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        setContentView(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mTvTip = view.findViewById(R.id.tv_tip);
        mTvSubmit = view.findViewById(R.id.tv_submit);
        mTvSubmit.setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    public void showDialog(String title, String tip, String buttonText) {
        mTvTitle.setText(title);
        mTvTip.setText(tip);
        // An empty tip hides the tip line instead of leaving a blank gap.
        // ConfirmDeleteLibraryDialog passes "", so only the title, its checkbox and the buttons
        // show.
        mTvTip.setVisibility(tip.isEmpty() ? View.GONE : View.VISIBLE);
        mTvSubmit.setText(buttonText);
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, so the dialog closes whether or not a listener is set, and before the
        // listener runs.
        dismiss();
        if (onSubmitListener != null) {
            // Any clicked view other than the submit text, here only tv_cancel, counts as cancel.
            if (v == mTvSubmit) {
                onSubmitListener.onSubmit();
            } else {
                onSubmitListener.onCancel();
            }
        }
    }
}
