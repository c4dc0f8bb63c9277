/*
 * Application subclass that, at start-up, sets up analytics, a global crash handler, the HTTP
 * client, language support and the night-mode setting. It then holds app-wide user, purchase and
 * clipboard state in a static singleton that activities reach through getApplication. An
 * activity-lifecycle callback ties these together. When certain activities resume, it binds their
 * services and checks the clipboard for a link. Once the purchase flag is set, it refreshes the
 * user on the next qualifying screen. Other helpers install a shared Picasso instance over a local
 * image cache, restart the app and build URLs from string resources.
 */
package com.belritra.dorimezon;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.belritra.dorimezon.base.BaseApp;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.multiLanguage.MultiLanguages;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.utils.ClipBoardHelper;
import com.belritra.dorimezon.view.base.AbstractLinkActivity;
import com.belritra.dorimezon.view.base.BaseLinkActivity;
import com.belritra.dorimezon.view.buy.PriceSchemaActivity;
import com.belritra.dorimezon.view.buy.PriceSchemaOriginalActivity;
import com.belritra.dorimezon.view.buy.PurchaseActivity;
import com.belritra.dorimezon.view.user.HelpCenterActivity;
import com.belritra.dorimezon.view.user.SettingActivity;
import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.log.L;
import com.kcode.lib.utils.StringUtil;
import com.kcode.lib.utils.permission.PermissionUtils;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.PosterHandler;

import java.io.File;

public class LinkApplication extends BaseApp implements Thread.UncaughtExceptionHandler{
    /**
     * Assigned in onCreate, so getApplication returns null if called before the application has
     * been created.
     */
    private static LinkApplication application;
    /**
     * Raised through setPurchase; the resume callback clears it and reloads the user, so each
     * raise causes at most one refresh.
     */
    private boolean isPurchase;
    private boolean reduce = false;
    private long freeTryStartTime;
    private long freeTryCurrentTime;
    private UserEntity userInfo;
    private String guid;
    private long downloadTime;
    /**
     * Text waiting to be put on the clipboard by sniffer; it is reset to empty only after
     * setClipData reports success, so a failed write is retried on the next sniff.
     */
    private String copyedStr;
    /**
     * The handler installed before this class replaced it, kept so crashes still reach it after
     * logging.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Pre-initialization is called before the full init, and automatic page mode then records
        // screens without per-activity calls.
        UMConfigure.preInit(this,"UMENG_APP_KEY_PLACEHOLDER", "UMENG_CHANNEL");
        UMConfigure.init(this,"UMENG_APP_KEY_PLACEHOLDER", "UMENG_CHANNEL", UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(true);//设置打开日志
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        registoryLifeCycler();
        // Uncaught exceptions on any thread log their message, which can be null, and then go on
        // to the handler that was there before.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        initHttp();
        MultiLanguages.init(this);
        // Night mode is applied last, from stored preferences only, and sets the global default
        // for all activities created afterwards.
        initSkin();
    }

    /**
     * Each stored key counts as set only when its value equals its own key name. On Android 10 and
     * later, the very first call switches to follow-system and stores that choice, so later
     * launches keep following the system until the key changes. Older versions ignore the
     * follow-system key and only choose between forced night and forced day.
     */
    public void initSkin() {
        // equals is called directly on the returned value, so getKey must return a non-null value
        // even for a key that was never stored.
        boolean isNightMode = SharedPreferencesUtils.getKey(this, "NIGHT_MODE")
                .equals("NIGHT_MODE");
        boolean isNightModeFollowSystem = SharedPreferencesUtils.getKey(this, "NIGHT_MODE_FOLLOW_SYSTEM")
                .equals("NIGHT_MODE_FOLLOW_SYSTEM");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            if(SharedPreferencesUtils.getIsIsFirstNightMode(this)){
                SharedPreferencesUtils.setKey(this,
                        "NIGHT_MODE_FOLLOW_SYSTEM",
                        "NIGHT_MODE_FOLLOW_SYSTEM");
                SharedPreferencesUtils.setIsFirstNightMode(this,false);

                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }else{
                if(isNightModeFollowSystem) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                }else {
                    AppCompatDelegate.setDefaultNightMode(
                            isNightMode ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                }
            }
        }else {
            AppCompatDelegate.setDefaultNightMode(isNightMode?AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    private void initHttp() {
        NoHttp.initialize(this);
        NoHttp.setEnableCookie(true);
        // Connect and read timeouts come from the same integer resource, so changing it changes
        // both.
        NoHttp.setDefaultConnectTimeout(getResources().getInteger(R.integer.default_time_out));
        NoHttp.setDefaultReadTimeout(getResources().getInteger(R.integer.default_time_out));
    }
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped here because attachBaseContext runs before onCreate, letting
        // application resources use the chosen language from the start.
        super.attachBaseContext(MultiLanguages.attach(base));
    }
    private void registoryLifeCycler() {
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // Binding and clipboard sniffing happen only with overlay permission and for
                // BaseLinkActivity screens. Only MainActivity binds the float service, which
                // relies on it also being an AbstractLinkActivity. MainActivity and
                // SettingActivity both bind the message service and trigger sniffer.
                if(PermissionUtils.hasOverLays(activity) && activity instanceof BaseLinkActivity){
                    if(activity instanceof MainActivity){
                        ((AbstractLinkActivity)activity).bindFloatService();
                    }
                    if(activity instanceof MainActivity||activity instanceof SettingActivity) {
                        ((BaseLinkActivity)activity).bindMessageService();
                        sniffer();
                    }
                }
                // The first resumed BaseLinkActivity that is not a pricing, purchase, main or help
                // screen consumes the flag and reloads user info by guid. Clearing the flag first
                // keeps the reload from repeating on every resume.
                if(isPurchase && activity instanceof BaseLinkActivity&&
                        !(activity instanceof PriceSchemaActivity)
                        && !(activity instanceof PriceSchemaOriginalActivity ||activity instanceof PurchaseActivity)
                        && !(activity instanceof MainActivity)
                        && !(activity instanceof HelpCenterActivity)){
                    isPurchase = false;
                    L.e("isPurchase","false");
                    ((BaseLinkActivity) activity).getUserInfoByGuid();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if(activity instanceof PurchaseActivity){
                    // This relies on MainActivity.Instance() being non-null whenever the purchase
                    // screen stops.
                    MainActivity.Instance().setRequestUser(false);
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }
        });

    }



    /**
     * Returns early on first use, or when the auto-parse setting's stored value is not its own key
     * name. Otherwise, after a 400 ms delay, the clipboard text is trimmed and checked with
     * StringUtil.openUrl. If accepted, the untrimmed text is broadcast as EXTRA_URL.
     */
    private void sniffer() {
        if(SharedPreferencesUtils.getIsFirstUse(this)){
            return;
        }
        if(!SharedPreferencesUtils.getKey(this,"AUTO_POP_PARSE").
                equals("AUTO_POP_PARSE")){
            return;
        }
        PosterHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                String text = ClipBoardHelper.getInstance(getApplicationContext()).getClipText();
                L.e("text", text+",");
                if(!TextUtils.isEmpty(text)){
                    String url = text.trim();
                    if(!TextUtils.isEmpty(url)&& StringUtil.openUrl(url)){
                        sendBroadcast(new Intent("android.intent.action.com.belritra.dorimezon.action_show_message")
                                .putExtra("EXTRA_URL", text));
                    }
                }
                // Pending copyedStr is written after reading, so the broadcast above sees the
                // user's clipboard text rather than the app's own pending text.
                if(!TextUtils.isEmpty(getCopyedStr())) {
                    if(ClipBoardHelper.getInstance(getApplicationContext()).setClipData(getCopyedStr())){
                        setCopyedStr("");
                    }
                }
            }
        },400);
    }

    public static LinkApplication getApplication(){
        return application;
    }

    /**
     * Creates the hidden .imgCache folder under the upgrade module's local directory when it does
     * not exist yet.
     */
    public void init() {
        File file = new File(LocalFolderUpgrade.Instance().getLocalDir() + File.separator + ".imgCache");
        if(!file.exists()){
            file.mkdirs();
        }
    }
    /**
     * Static, so it guards the process-wide Picasso singleton, which can be set only once; later
     * loadImageCache calls build a Picasso that is then discarded.
     */
    private static boolean initializedPicasso;
    /**
     * Ensures the cache folder exists, then installs a Picasso singleton whose OkHttp downloader
     * caches into that folder. Only the first call takes effect, and any exception from
     * setSingletonInstance is printed rather than thrown.
     */
    public void loadImageCache(Context context){
        init();
        String imgCacheDir = LocalFolderUpgrade.Instance().getLocalDir() + File.separator + ".imgCache";
        Picasso p = new Picasso.Builder(context).downloader(new OkHttpDownloader(new File(imgCacheDir))).build();
        try{
            if(!initializedPicasso){
                Picasso.setSingletonInstance(p);
                initializedPicasso = true;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the inherited finishAll and restartMainActivity, passing the application itself as the
     * context.
     */
    public void restartApp(){
        finishAll();
        restartMainActivity(LinkApplication.getApplication());
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        L.e("uncaughtException",e.getMessage());
        if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
    }

    public UserEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserEntity userInfo) {
        this.userInfo = userInfo;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public long getFreeTryStartTime() {
        return freeTryStartTime;
    }

    public void setFreeTryStartTime(long freeTryStartTime) {
        this.freeTryStartTime = freeTryStartTime;
    }

    public long getFreeTryCurrentTime() {
        return freeTryCurrentTime;
    }

    public void setFreeTryCurrentTime(long freeTryCurrentTime) {
        this.freeTryCurrentTime = freeTryCurrentTime;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * Returns an empty string rather than null when no user is loaded.
     */
    public String getUserInfoId(){
        if(userInfo == null){
            return "";
        }
        return userInfo.getId();
    }

    /**
     * With no user loaded, the app is treated as not pro.
     */
    public boolean isPro(){
        if(userInfo == null){
            return false;
        }
        return userInfo.isPro();
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    public void setPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    public boolean isReduce() {
        return reduce;
    }

    public String getCopyedStr() {
        return copyedStr;
    }

    public void setCopyedStr(String copyedStr) {
        this.copyedStr = copyedStr;
    }

    /**
     * Falls back to "320k" when the stored quality is null or empty.
     */
    public String getDefaultQuality(){
        String quality = SharedPreferencesUtils.getKey(this,"DEFAULT_QUALITY");
        if(TextUtils.isEmpty(quality)){
            return "320k";
        }else{
            return quality;
        }
    }

    /**
     * Fills the format placeholders in order with the home URL and then the version string; for
     * example, a pattern "%1$s/help?v=%2$s" yields home URL + "/help?v=" + version.
     */
    public String makeEntireUrl(int resId){
        return String.format(getResources().getString(resId),
                getResources().getString(R.string.home_url), getResources().getString(R.string.version_str));
    }
}
