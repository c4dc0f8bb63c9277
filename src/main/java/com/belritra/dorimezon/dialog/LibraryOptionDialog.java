/*
 * Builds a vertical list of option rows in code, each inflated from item_quality. A tap closes the
 * dialog and passes the row's code to onSubmitListener.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belritra.dorimezon.R;
import com.kcode.lib.base.dialog.BaseDialog;

/**
 * The library's options; a pick submits 5 (download folder), 6 (default quality) or 7 (download
 * tasks).
 */
public class LibraryOptionDialog extends BaseDialog {
    public LibraryOptionDialog(Activity context) {
        super(context, R.style.custom_dialog);
    }

    @Override
    protected void init_dialog(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int[] labels = {R.string.download_folder, R.string.default_quality, R.string.max_download_tasks};
        for (int i = 0; i < labels.length; i++) {
            // code is a fresh local on each pass, so each lambda captures its own value rather
            // than the changing i.
            int code = i + 5;
            TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.item_quality, root, false);
            row.setText(labels[i]);
            row.setOnClickListener(v -> {
                dismiss();
                // There is no null check here, so a listener must be set before any row is tapped.
                onSubmitListener.onSubmit(code);
            });
            // The width is forced to match the parent. The height comes from the row's own layout
            // params, which inflating with root and false filled from item_quality.
            root.addView(row, LinearLayout.LayoutParams.MATCH_PARENT, row.getLayoutParams().height);
        }
        setContentView(root);
    }

    public void showDialog() {
        show();
    }
}
