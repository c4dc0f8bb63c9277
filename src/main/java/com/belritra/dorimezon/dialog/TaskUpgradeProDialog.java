package com.belritra.dorimezon.dialog;

import android.app.Activity;

import com.belritra.dorimezon.R;

/**
 * The upgrade offer for a free user who asked for many download tasks.
 */
public class TaskUpgradeProDialog extends UpgradeProDialog {
    public TaskUpgradeProDialog(Activity context) {
        super(context, R.string.upgrade_task_tip);
    }
}
