package com.kcode.lib.base.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that builds its views once, when it is made, so that they can be filled before show().
 */
public abstract class BaseDialog extends Dialog {
    protected OnSubmitListener onSubmitListener;

    public BaseDialog(Context context, int style) {
        super(context, style);
        init_dialog(context);
    }

    protected abstract void init_dialog(Context context);

    protected int getLayouId() {
        return 0;
    }

    public void setOnSubmitListener(OnSubmitListener onSubmitListener) {
        this.onSubmitListener = onSubmitListener;
    }

    public interface OnSubmitListener {
        void onSubmit(Object... args);

        void onCancel();
    }
}
