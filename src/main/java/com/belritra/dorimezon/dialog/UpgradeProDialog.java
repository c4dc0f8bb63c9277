/*
 * A ConfirmDialog whose tip is chosen by resource id when it is built. showUpgradeProDialog
 * resolves that tip together with the fixed title and button texts each time it shows.
 */
package com.belritra.dorimezon.dialog;

import android.app.Activity;

import com.belritra.dorimezon.R;

/**
 * Offers the upgrade to Pro; submit is the upgrade.
 */
public class UpgradeProDialog extends ConfirmDialog {
    /**
     * String resource of the tip. The public constructor uses upgrade_pro_tip, while subclasses
     * pass their own.
     */
    private final int tipRes;

    public UpgradeProDialog(Activity context) {
        this(context, R.string.upgrade_pro_tip);
    }

    protected UpgradeProDialog(Activity context, int tipRes) {
        super(context);
        this.tipRes = tipRes;
    }

    public void showUpgradeProDialog() {
        showDialog(getContext().getString(R.string.upgrade_to_pro), getContext().getString(tipRes),
                getContext().getString(R.string.upgrade));
    }
}
