package com.belritra.dorimezon.dialog;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.belritra.dorimezon.R;
import com.belritra.dorimezon.share.SharedPreferencesUtils;

/**
 * Asks before library items are deleted; its box, which starts as DELETE_LOCAL_FILE was last
 * left, says whether their files go too.
 */
public class ConfirmDeleteLibraryDialog extends ConfirmDialog {
    private final CheckBox cbRemember;

    public ConfirmDeleteLibraryDialog(Activity context) {
        super(context);
        cbRemember = new CheckBox(context);
        cbRemember.setText(R.string.delete_local_file);
        cbRemember.setChecked(SharedPreferencesUtils.getKey(context, "DELETE_LOCAL_FILE").equals("DELETE_LOCAL_FILE"));
        ((ViewGroup) mTvTip.getParent()).addView(cbRemember, 2);
    }

    public boolean isRemember() {
        return cbRemember.isChecked();
    }

    public void showDialog(String title) {
        showDialog(title, "", getContext().getString(R.string.delete));
    }
}
