package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.kcode.lib.base.dialog.BaseDialog;

/**
 * Chooses one download at a time or many, stored as IS_MULTITHREADING ("0" or "1"). Many is for
 * Pro users: a free user who asks for it gets no change and is offered the upgrade.
 */
public class SelectDownloadTaskDialog extends BaseDialog {
    private OnDownloadTaskListener listener;

    public SelectDownloadTaskDialog(Activity context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void init_dialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_task, null);
        setContentView(view);
        view.findViewById(R.id.tv_task_one).setOnClickListener(v -> choose(false));
        view.findViewById(R.id.tv_task_multi).setOnClickListener(v -> choose(true));
    }

    private void choose(boolean many) {
        boolean showUpgrade = many && !LinkApplication.getApplication().isPro();
        if (!showUpgrade) {
            SharedPreferencesUtils.setKey(getContext(), "IS_MULTITHREADING", many ? "1" : "0");
        }
        dismiss();
        if (listener != null) {
            listener.onDownloadTask(many && !showUpgrade, showUpgrade);
        }
    }

    public void setOnDownloadTaskListener(OnDownloadTaskListener listener) {
        this.listener = listener;
    }

    public interface OnDownloadTaskListener {
        void onDownloadTask(boolean is10, boolean showUpgrade);
    }
}
