package com.belritra.dorimezon.dialog;

import android.app.Activity;

import com.belritra.dorimezon.R;

/**
 * Offers the vocal remover app; submit opens its store page.
 */
public class VocalRemoveDownloadDialog extends ConfirmDialog {
    public VocalRemoveDownloadDialog(Activity context) {
        super(context);
        mTvTitle.setText(R.string.vocal_remove);
        mTvTip.setText(R.string.vocal_remove_tip);
        mTvSubmit.setText(R.string.get_app);
    }
}
