/*
 * Settings screen that reads stored preferences and app-wide values into its rows, then writes
 * user changes back through SharedPreferencesUtils and refreshes the matching labels. The rows
 * cover download path, default quality, download task count, playlist cache size, auto-parse,
 * download notification, night mode and language. initEvent fills every label and then wires
 * dialogs and switches. currentQuality is shared between the quality dialog callback,
 * onMessageEvent and setDefaultQuality, and permissionGranted is shared between initSwitchData and
 * bindMessageService. The activity registers itself with the LocalFolderUpgrade singleton in
 * initEvent and unregisters in onDestroy, and path changes come back through onResetLocation.
 */
package com.belritra.dorimezon.view.user;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.SplashActivity;
import com.belritra.dorimezon.config.DataTrace;
import com.belritra.dorimezon.custom.CustomToast;
import com.belritra.dorimezon.custom.SwitchButton;
import com.belritra.dorimezon.custom.text.CustomTextSkinView;
import com.belritra.dorimezon.custom.title.CustomTitleSkinWhiteView;
import com.belritra.dorimezon.dialog.ConfirmDialog;
import com.belritra.dorimezon.dialog.ModeNightFragmentDialog;
import com.belritra.dorimezon.dialog.SelectDownloadTaskDialog;
import com.belritra.dorimezon.dialog.SelectQualityFragmentDialog;
import com.belritra.dorimezon.dialog.UpgradeProDialog;
import com.belritra.dorimezon.dialog.VocalRemoveDownloadDialog;
import com.belritra.dorimezon.entity.LibraryFileItem;
import com.belritra.dorimezon.multiLanguage.MultiLanguages;
import com.belritra.dorimezon.router.IntentHelper;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.utils.GooglePlayUtils;
import com.belritra.dorimezon.view.base.BaseLinkActivity;
import com.belritra.filemanager.utils.FileUtils;
import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.event.EventBase;
import com.kcode.lib.presenter.base.KyoBasePresenter;
import com.kcode.lib.utils.DoubleClickUtils;
import com.kcode.lib.utils.StatusBarUtils;
import com.kcode.lib.utils.permission.PermissionUtils;

import java.util.HashMap;
import java.util.Locale;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseLinkActivity implements CustomTitleSkinWhiteView.TitleListener, LocalFolderUpgrade.UpdateLocationListener {

    @ViewInject(R.id.title_view)
    private CustomTitleSkinWhiteView mTitleView;

    @ViewInject(R.id.tv_path)
    private CustomTextSkinView mTvPath;

    @ViewInject(R.id.tv_quality)
    private CustomTextSkinView mTvQuality;

    @ViewInject(R.id.tv_max_download_task)
    private CustomTextSkinView mTvMaxDownloadTask;

    @ViewInject(R.id.tv_folder_size)
    private CustomTextSkinView mTvFolderSize;

    @ViewInject(R.id.sb_sniffer)
    private SwitchButton mSbSniffer;

    @ViewInject(R.id.sb_download)
    private SwitchButton mSbDowload;

    @ViewInject(R.id.sb_resume_download)
    private SwitchButton mSbResumeDownload;

    @ViewInject(R.id.rl_night_mode)
    private RelativeLayout mRlNightMode;

    @ViewInject(R.id.tv_night_mode)
    private CustomTextSkinView mTvNightMode;

    @ViewInject(R.id.tv_language)
    private CustomTextSkinView mTvLanguage;

    @ViewInject(R.id.ll_set_bg)
    private LinearLayout llSetBg;

    /**
     * Built once in initEvent and reused by showClear; confirming runs clearCache.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Null until a quality is picked in the quality dialog; setDefaultQuality reads it, so it must
     * be set before that method runs.
     */
    private String currentQuality;
    private UpgradeProDialog upgradeProDialog;
    /**
     * False until the first bindMessageService call, which uses it to sync the auto-parse switch
     * only once.
     */
    private boolean permissionGranted = false;
    /**
     * Kept so onDestroy can dismiss the last task dialog still on screen.
     */
    private SelectDownloadTaskDialog selectDownloadTaskDialog;

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        super.initEvent(savedInstanceState);
        mTitleView.setTitleListener(this);
        mTitleView.setTitle(getResources().getString(R.string.settings));
        // Pads the title bar by the status bar height only in immersive layouts, so the title does
        // not sit under the status bar.
        if (showImmersion())
            StatusBarUtils.setHeightAndPadding(this, mTitleView.getTitleBar());


        // Paired with removeListener in onDestroy so the singleton stops calling back into a
        // finished activity.
        LocalFolderUpgrade.Instance().setListener(this);

        mTvPath.setText(getResources().getString(R.string.path)  + DataBaseManager.Instance(this).getBackUpLocation());

        // A quality containing k or K is labelled as audio, anything else as video, e.g. "320k"
        // shows "MP3 ,320k" and "720p" shows "MP4 ,720p".
        if (LinkApplication.getApplication().getDefaultQuality().contains("k") ||
                LinkApplication.getApplication().getDefaultQuality().contains("K")) {
            mTvQuality.setText("MP3" + " ," + LinkApplication.getApplication().getDefaultQuality());
        } else {
            mTvQuality.setText("MP4" + " ," + LinkApplication.getApplication().getDefaultQuality());

        }
        // A missing or "0" value shows a single task; any other stored value shows the multi-task
        // string.
        if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(this, "IS_MULTITHREADING"))
                || "0".equals(SharedPreferencesUtils.getKey(this, "IS_MULTITHREADING"))){
            mTvMaxDownloadTask.setText("1");

        }else{
            mTvMaxDownloadTask.setText(getString(R.string.multi_max));

        }

        // Order matters: the confirm and upgrade dialogs must exist before the clear row or the
        // task dialog callback can use them.
        initDialog();
        loadPlaylistCache();
        initUpgradeProDialog();
        // initSwitchData sets the initial checked states before attaching listeners, so loading
        // them does not write the same values back to preferences.
        initSwitchData();
        initLanguage();


    }

    /**
     * Leaves the label unchanged when no app language is set; unknown language codes fall back to
     * English.
     */
    private void initLanguage() {
        Locale appLanguage = MultiLanguages.getAppLanguage(this);
        if (appLanguage != null) {
            String language = appLanguage.getLanguage();
            Log.d("hsjkfhsjkhfkjs 1", "initLanguage: "+language);
            String script = appLanguage.getScript();
            Log.d("hsjkfhsjkhfkjs 2", "initLanguage: "+script);
            switch (language) {
                case "en":
                    mTvLanguage.setText("English");
                    break;
                case "ja":
                    mTvLanguage.setText("日本語");
                    break;
                case "ko":
                    mTvLanguage.setText("한국인");
                    break;
                case "es":
                    mTvLanguage.setText("Español");
                    break;
                case "de":
                    mTvLanguage.setText("Deutsch");
                    break;
                case "fr":
                    mTvLanguage.setText("Français");
                    break;
                case "pt":
                    mTvLanguage.setText("Português");
                    break;
                case "it":
                    mTvLanguage.setText("Italiano");
                    break;
                case "zh":
                    // When following the system, the script subtag picks the Chinese variant, and
                    // a script other than Hans or Hant leaves the label untouched; otherwise only
                    // the exact locale string zh_CN counts as simplified.
                    if (MultiLanguages.isSystemLanguage(this)) {
                        if ("Hans".equals(script)) {
                            mTvLanguage.setText("中文简体");
                        } else if ("Hant".equals(script)) {
                            mTvLanguage.setText("\u4e2d\u6587\u7e41\u9c67");
                        }
                    }else{
                        if ("zh_CN".equals(MultiLanguages.getAppLanguage(this).toString()))
                            mTvLanguage.setText("中文简体");
                        else
                            mTvLanguage.setText("\u4e2d\u6587\u7e41\u9c67");
                    }
                    break;
                default:
                    mTvLanguage.setText("English");
                    break;
            }
        }
    }


    private void initDialog() {
        confirmDialog = new ConfirmDialog(this);
        confirmDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                clearCache();
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * A new dialog is created on each tap, so its listener always updates this activity's current
     * label and field.
     */
    private void showSelectQualityDialog() {
        SelectQualityFragmentDialog selectQualityFragmentDialog = new SelectQualityFragmentDialog();
        selectQualityFragmentDialog.setOnQualityAndTypeListener(new SelectQualityFragmentDialog.OnQualityAndTypeListener() {
            @Override
            public void OnQualityAndType(String quality, String fileType) {
                // This label is replaced right away by setDefaultQuality, which rebuilds it from
                // the quality alone using the k/K rule.
                mTvQuality.setText(fileType + "," + quality);
                currentQuality = quality;
                setDefaultQuality();


            }

            @Override
            public void OnVocalRemove() {
                showVocalRemoveDialog(selectQualityFragmentDialog);
            }


        });
        selectQualityFragmentDialog.show(getSupportFragmentManager(), "selectQuality");

    }


    /**
     * Submit opens a store listing through GooglePlayUtils; cancel turns the quality dialog's
     * switch back off so it matches the declined choice.
     */
    private void showVocalRemoveDialog(SelectQualityFragmentDialog selectQualityFragmentDialog) {

        VocalRemoveDownloadDialog dialog = new VocalRemoveDownloadDialog(this);
        dialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                GooglePlayUtils.openAppInGooglePlay(SettingActivity.this, "com.vocalremover.coolo", "");
            }

            @Override
            public void onCancel() {
                selectQualityFragmentDialog.closeSwitchButton();
            }

        });

        dialog.show();


    }


    /**
     * Creates the dialog only once and reattaches the submit listener on each call.
     */
    private void initUpgradeProDialog() {
        if (upgradeProDialog == null)
            upgradeProDialog = new UpgradeProDialog(this);
        upgradeProDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... args) {
                // Logs the upgrade event before opening the price page built from the buy URL
                // resource.
                DataTrace.dataTrace(SettingActivity.this, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(SettingActivity.this,
                        LinkApplication.getApplication().makeEntireUrl(R.string.buy_url),
                        "", "", 2);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Measures the folder size on a background thread and sets the label on the UI thread in
     * onPostExecute; showClear then treats an empty label as nothing to clear.
     */
    private void loadPlaylistCache() {
        new AsyncTask<Void, String, String>() {

            @Override
            protected String doInBackground(Void... params) {

                // 16 is the local save type of the playlist cache folder
                return FileUtils.getFolderSizeString(LibraryFileItem.getLocalSaveTypeDir(16));
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                mTvFolderSize.setText(s);
            }
        }.execute();
    }

    /**
     * Deletes the playlist cache folder on the calling thread, then measures it again after 1000
     * ms so the size label shows the result.
     */
    private void clearCache() {
        FileUtils.deleteFile(LibraryFileItem.getLocalSaveTypeDir(16), false);
        getBaseHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadPlaylistCache();
            }
        }, 1000);
    }

    private void initSwitchData() {
        // Without overlay permission the auto-parse switch is forced off whatever is stored.
        if (!PermissionUtils.hasOverLays(this)) {
            permissionGranted = false;
            mSbSniffer.setChecked(false);
        } else {
            // Each toggle key stores its own name when on and a NOT_ prefixed name when off, so
            // only an exact match counts as enabled.
            if (SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE").
                    equals("AUTO_POP_PARSE")) {
                mSbSniffer.setChecked(true);

            } else {
                mSbSniffer.setChecked(false);

            }
        }
        if (SharedPreferencesUtils.getKey(this, "DOWNLOAD_NOTIFY").
                equals("DOWNLOAD_NOTIFY")) {
            mSbDowload.setChecked(true);
        } else {
            mSbDowload.setChecked(false);
        }

        // Following the system takes precedence: NIGHT_MODE is only checked when
        // NIGHT_MODE_FOLLOW_SYSTEM is off.
        if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE_FOLLOW_SYSTEM").equals("NIGHT_MODE_FOLLOW_SYSTEM")) {
            mTvNightMode.setText(getString(R.string.mode_follow_system));
        } else {
            if (SharedPreferencesUtils.getKey(this, "NIGHT_MODE").equals("NIGHT_MODE")) {
                mTvNightMode.setText(getString(R.string.mode_dark));
            } else {
                mTvNightMode.setText(getString(R.string.mode_light));
            }
        }

        mSbSniffer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The permission is checked again on each toggle; when it is missing the switch is
                // reset and the base class's hasWindowPermission is called instead of saving
                // anything.
                if (!PermissionUtils.hasOverLays(SettingActivity.this)) {
                    mSbSniffer.setChecked(false);
                    hasWindowPermission();
                } else {
                    SharedPreferencesUtils.setKey(SettingActivity.this, "AUTO_POP_PARSE",
                            isChecked ? "AUTO_POP_PARSE" : "NOT_AUTO_POP_PARSE");
                }
            }
        });

        mSbDowload.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferencesUtils.setKey(SettingActivity.this, "DOWNLOAD_NOTIFY",
                        isChecked ? "DOWNLOAD_NOTIFY" : "NOT_DOWNLOAD_NOTIFY");
            }
        });

        mRlNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1000 ms of the last one are ignored, so only one dialog opens.
                if (!DoubleClickUtils.isFastClick_1000()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("me_settings_color_click", "me_settings_color_click");
                    DataTrace.dataTrace(SettingActivity.this, "me_settings_color_click", map);
                    ModeNightFragmentDialog modeNightFragmentDialog = new ModeNightFragmentDialog();
                    modeNightFragmentDialog.setOnModeNightSetListener(new ModeNightFragmentDialog.OnModeNightSetListener() {
                        @Override
                        public void onModeNightSet() {
                            // Restarting from SplashActivity in a cleared task rebuilds every
                            // screen so the new mode applies across the whole app.
                            Intent intent = new Intent(SettingActivity.this, SplashActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    });
                    modeNightFragmentDialog.show(getSupportFragmentManager(), "modeNightFragmentDialog");

                }

            }
        });
    }

    @Override
    protected boolean isDarkIconEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10 turns auto-parse on; both the stored value and the
        // switch are updated.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                SharedPreferencesUtils.setKey(this, "AUTO_POP_PARSE", "AUTO_POP_PARSE");
                mSbSniffer.setChecked(true);
            }
        }
    }

    @Override
    public void onMessageEvent(EventBase event) {
        super.onMessageEvent(event);
        // Event code 40002 reapplies the quality only if one was chosen on this screen, which
        // keeps setDefaultQuality from running with a null value.
        if (event.getCode() == 40002) {
            if (!TextUtils.isEmpty(currentQuality))
                setDefaultQuality();
        }

    }

    /**
     * Persists currentQuality under DEFAULT_QUALITY, then labels it with the same k/K rule used in
     * initEvent, e.g. "128K" becomes "MP3 ,128K".
     */
    public void setDefaultQuality() {
        SharedPreferencesUtils.setKey(this, "DEFAULT_QUALITY", currentQuality);
        if (currentQuality.contains("k") || currentQuality.contains("K")) {
            mTvQuality.setText("MP3" + " ," + currentQuality);
        } else {
            mTvQuality.setText("MP4" + " ," + currentQuality);
        }
    }

    @Override
    public void bindMessageService() {
        super.bindMessageService();
        // Runs only on the first call: it writes AUTO_POP_PARSE back with its current value and
        // syncs the switch to it, then sets the flag so later binds skip this.
        if (!permissionGranted) {
            permissionGranted = true;
            SharedPreferencesUtils.setKey(this, "AUTO_POP_PARSE", SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE"));
            mSbSniffer.setChecked(SharedPreferencesUtils.getKey(this, "AUTO_POP_PARSE")
                    .equals("AUTO_POP_PARSE"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalFolderUpgrade.Instance().removeListener(this);


        // Unbinds only when a message connection exists, so no unbind call is made when the
        // service was never bound.
        if (mMessageConnection != null)
            unbindService(mMessageConnection);


        // Dismisses the task dialog so its window is not left attached to a destroyed activity.
        if (selectDownloadTaskDialog != null) {
            selectDownloadTaskDialog.dismiss();
            selectDownloadTaskDialog = null;
        }


    }

    @Event(R.id.rl_path)
    private void setDownloadPath(View view) {
        // Starts choosing a new location; the chosen path comes back through onResetLocation.
        LocalFolderUpgrade.Instance().setlectNewLocation(this, true);
    }


    @Event(R.id.rl_language)
    private void setLanguage(View view) {
        startActivity(new Intent(this, LanguageActivity.class));
    }

    @Event(R.id.rl_quality)
    private void setQuality(View view) {
        showSelectQualityDialog();
    }


    @Event(R.id.rl_max_download_task)
    private void setMaxDownloadTasks(View view){
        showDownloadTaskDialog();
     }

     private void showDownloadTaskDialog(){
         // A new dialog replaces the stored reference on each tap.
         selectDownloadTaskDialog=new SelectDownloadTaskDialog(this);
         selectDownloadTaskDialog.setOnDownloadTaskListener(new SelectDownloadTaskDialog.OnDownloadTaskListener() {
             @Override
             public void onDownloadTask(boolean is10, boolean isShowUpgradeProDialog) {
                 // The first flag picks the multi-task label or "1"; the second asks for the
                 // upgrade dialog, which is shown only if it is not already open.
                 if (is10){
                     mTvMaxDownloadTask.setText(getString(R.string.multi_max));
                 }else{
                     mTvMaxDownloadTask.setText("1");
                 }
                 if (isShowUpgradeProDialog && !upgradeProDialog.isShowing())
                     upgradeProDialog.showUpgradeProDialog();
              }
         });
         selectDownloadTaskDialog.show();
     }

    @Override
    public void onPermissionGranted(int requestCode) {

    }

    @Override
    public void onPermissionNotGranted() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected KyoBasePresenter[] getPresenters() {
        // An empty array: this screen has no presenters.
        return new KyoBasePresenter[0];
    }

    @Override
    protected void onInitPresenters() {

    }

    @Override
    protected boolean hasRegistor() {
        return true;
    }

    @Event(R.id.rl_clear)
    private void showClear(View view) {
        // Only offers to clear when the size label is non-empty; otherwise a toast says there is
        // no cache.
        if (!TextUtils.isEmpty(mTvFolderSize.getText().toString())) {
            confirmDialog.showDialog(getResources().getString(R.string.sure_clear_cache), "",
                    getResources().getString(R.string.clear));
        } else {
            CustomToast.showToast(this, getResources().getString(R.string.no_cache), R.drawable.ic_toast_success);
        }


    }

    @Override
    protected void initTitle() {

    }

    @Override
    public void onTitleLeft() {

    }

    @Override
    public void onTitleRight(int index) {

    }


    @Override
    public void onResetLocation(String location, boolean isSetFinish) {
        // The label is updated only after selection finishes; intermediate callbacks leave the old
        // path shown.
        if (isSetFinish)
            mTvPath.setText(getResources().getString(R.string.path) + location);

    }
}
