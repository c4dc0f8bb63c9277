/*
 * Hosts the library screen: a three-page pager for active downloads, music and video, a segmented
 * tab bar, a title that switches into a batch-select title, a promo banner carousel or ad banner,
 * and a download speed-up strip. The host must call setActivity before anything that touches the
 * pages, because that is where the three child views are created, and init, which inflates the
 * layout and binds every widget. Tab changes from buttons, the pager or callers all end in
 * mCurView, a single bit flag. Banner, delete, select-all and back handling read that flag to pick
 * the page to act on. Batch selection, speed-up countdown and network reconnect events arrive
 * through the listener interfaces the class implements and are forwarded to the current page or to
 * all three.
 */
package com.belritra.dorimezon.view.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belritra.dorimezon.DataBaseManager;
import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.SpeedUp;
import com.belritra.dorimezon.config.DataTrace;
import com.belritra.dorimezon.custom.NonScrollViewPager;
import com.belritra.dorimezon.custom.text.CustomTextSkinView;
import com.belritra.dorimezon.custom.title.BatchSelectTitleView;
import com.belritra.dorimezon.custom.title.CustomTitleSkinView;
import com.belritra.dorimezon.custom.title.LibraryTitleSkinView;
import com.belritra.dorimezon.db.search.RecordsDao;
import com.belritra.dorimezon.dialog.ConfirmDeleteLibraryDialog;
import com.belritra.dorimezon.dialog.LibraryOptionDialog;
import com.belritra.dorimezon.dialog.SelectDownloadTaskDialog;
import com.belritra.dorimezon.dialog.SelectQualityFragmentDialog;
import com.belritra.dorimezon.dialog.TaskUpgradeProDialog;
import com.belritra.dorimezon.dialog.VocalRemoveDownloadDialog;
import com.belritra.dorimezon.download.FileDownloadManager;
import com.belritra.dorimezon.download.FileDownloadService;
import com.belritra.dorimezon.entity.BannerEntity;
import com.belritra.dorimezon.entity.BaseMultiEntity;
import com.belritra.dorimezon.entity.BehaviorBean;
import com.belritra.dorimezon.entity.BroadcastEntity;
import com.belritra.dorimezon.entity.LibraryFileItem;
import com.belritra.dorimezon.multiLanguage.MultiLanguages;
import com.belritra.dorimezon.music.player.PlayerServicePlus;
import com.belritra.dorimezon.router.IntentHelper;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.utils.GooglePlayUtils;
import com.belritra.dorimezon.view.banner.adapter.ImageAdapter;
import com.belritra.dorimezon.view.base.BaseLinkActivity;
import com.belritra.dorimezon.view.base.KyoBaseActivity;
import com.belritra.linkutil.LinkMobileUtil;
import com.belritra.upgrade.LocalFolderUpgrade;
import com.kcode.lib.base.dialog.BaseDialog;
import com.kcode.lib.net.receiver.NetConnetcedReceiver;
import com.kcode.lib.utils.DoubleClickUtils;
import com.kcode.lib.utils.PixelUtils;
import com.kcode.lib.utils.StatusBarUtils;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Root layout of the library screen; it listens to both title bars, to the speed-up countdown
 * singleton, to item selection in the child pages and to network reconnects.
 */
public class LibraryLayoutViewNeo extends RelativeLayout implements CustomTitleSkinView.TitleListener, SpeedUp.SpeedUpListener,BaseLibraryView.OnItemSelectListener, NetConnetcedReceiver.NetWorkRetry {
    /**
     * Tab flags are distinct bits (1, 2, 4), so code tests them with a bitwise AND; mCurView only
     * ever holds one of them or 0.
     */
    public static final int LIBARY_DOWNLOADING = 1;
    public static final int LIBRARY_MUSIC = 1 << 1;
    public static final int LIBRARY_VIDEO = 1 << 2;

    /**
     * Flag of the visible tab, 0 until a tab is first chosen; with 0 every per-tab dispatch below
     * falls through and returns null or false.
     */
    private int mCurView = 0;
    private LibraryTitleSkinView mTitle;
    private BatchSelectTitleView mBatchSelectTitle;
    private CustomTextSkinView mDownloadingBtn;
    private CustomTextSkinView mMusicBtn;
    private CustomTextSkinView mVideoBtn;
    private DownloadsView mDownloadingView = null;
    private MusicView mMusicView = null;
    private VideoView mVideoView = null;
    private ImageView mIvCloseAds;
    private ImageView mIvCloseAds2;
    private CustomTextSkinView mTvCount;
    private PlayerServicePlus playerService;
    /**
     * Only read by backPressed; nothing in this class changes it from -1, so back presses always
     * reach the current page.
     */
    private int back_code = -1;
    /**
     * Tab buttons in pager order (downloads, music, video), so list index equals page index in
     * setCurrentTab.
     */
    private List<View> tabs = new ArrayList<>();
    /**
     * Same list the carousel adapter was last given, so a click position from the carousel indexes
     * the matching entry here.
     */
    private List<BroadcastEntity> banners;
    private RelativeLayout rlSpeedUp;
    private RelativeLayout rlBanner;
    private RelativeLayout rlBannerParent;
    private CustomTextSkinView mTvSpeedUp;
    private CustomTextSkinView tvSpeedUpBtn;
    private TextView tvSpeedProBtn;
    private Banner banner;
    private LinearLayout llDownloadTask;
    /**
     * Caller switch for the speed-up strip; when false the strip stays hidden even for non-pro
     * users on the downloads tab.
     */
    private boolean isShowSpeed=true;
    private LinearLayout llDownloadSet;
    /**
     * First entry of the last non-empty banner list, also handed to the downloads page when it
     * loads its data.
     */
    private BroadcastEntity mBroadcastEntity  = null;
    private Context mContext;
    private RelativeLayout rlBanner2;
    private String bannerUrl;
    private String adsUrl;
    private List<View> mViews;
    private NonScrollViewPager mViewPager;
    private LibraryPagerAdapter mLibraryPagerAdapter;
    private LinearLayout llDownloadingDelete;
    private CustomTextSkinView tabDelete;
    private CustomTextSkinView tabCancel;
    /**
     * True while batch selection is open; tab buttons clicked in that state are redrawn disabled.
     */
    private boolean batchMode;
    /**
     * Snapshot of the current page's selected items, rebuilt by showSelectData and used for the
     * delete dialog's item count.
     */
    private List<BaseMultiEntity> mSelectData;
    private OnBatchSelectListener listener;
    private ImageAdapter adapter;
    private LinearLayout llDownloadResume;
    private LinearLayout llDownloadPause;
    private TextView tvDownloadTaskNum;
    private boolean flag;
    private FileDownloadService fileDownloadService;
    /**
     * Set by setActivity or setmActivity, not by init; guarded methods skip their work while it is
     * null.
     */
    private Activity mActivity;
    private BannerEntity bannerEntity;

    /**
     * Keeps the inflating context for localized strings and preference reads; widgets are only
     * bound later in init.
     */
    public LibraryLayoutViewNeo(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext=mContext;
    }

    /**
     * Binds widgets and listeners; the activity must extend both BaseLinkActivity and
     * KyoBaseActivity, since it is cast to each for ad dialogs and immersion.
     */
    public void init(Activity activity){
        LayoutInflater.from(getContext()).inflate(R.layout.layout_library, this);

        mTitle=findViewById(R.id.title_view);
        mBatchSelectTitle = findViewById(R.id.batch_select_title);
        mDownloadingBtn = findViewById(R.id.library_downloadbtn);
        mMusicBtn = findViewById(R.id.library_musicbtn);
        mVideoBtn = findViewById(R.id.library_videobtn);
        mIvCloseAds = findViewById(R.id.iv_close);
        mIvCloseAds2 = findViewById(R.id.iv_close2);
        mTvCount = findViewById(R.id.tv_unread);
        rlBanner = findViewById(R.id.rl_banner);
        rlBannerParent=findViewById(R.id.rl_banner_parent);
        rlBanner2=findViewById(R.id.rl_banner2);
        rlSpeedUp = findViewById(R.id.rl_speed_up);
        mTvSpeedUp = findViewById(R.id.tv_speed_up);
        tvSpeedUpBtn = findViewById(R.id.tv_speed_up_btn);
        tvSpeedProBtn = findViewById(R.id.tv_speed_pro_btn);
        banner = findViewById(R.id.banner);
        mViewPager = findViewById(R.id.view_pager);
        llDownloadingDelete = findViewById(R.id.ll_downloading_delete);
        tabDelete = findViewById(R.id.tab_delete);
        tabCancel = findViewById(R.id.tab_cancel);
        llDownloadSet=findViewById(R.id.ll_download_set);
        llDownloadResume = findViewById(R.id.ll_download_resume);
        llDownloadPause = findViewById(R.id.ll_download_pause);
        llDownloadTask = findViewById(R.id.ll_download_task);
        tvDownloadTaskNum = findViewById(R.id.tv_download_task_num);

        // Tab labels come from the app's chosen language, not the device locale.
        mDownloadingBtn.setText(MultiLanguages.getLanguageString(mContext,MultiLanguages.getAppLanguage(mContext),R.string.downloads));
        mMusicBtn.setText(MultiLanguages.getLanguageString(mContext,MultiLanguages.getAppLanguage(mContext),R.string.tab_music));
        mVideoBtn.setText(MultiLanguages.getLanguageString(mContext,MultiLanguages.getAppLanguage(mContext),R.string.tab_video));

        mDownloadingBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadingBtnClicked();
            }
        });

        mMusicBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMusicBtnClicked();
            }
        });

        mVideoBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVideoBtnClicked();
            }
        });


        // Both close icons, on the carousel and on the ad banner, open the same remove-ads dialog
        // with the "library_" source tag.
        mIvCloseAds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseLinkActivity) activity).showRemoveAdDiaolg("library_");
            }
        });
        mIvCloseAds2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseLinkActivity) activity).showRemoveAdDiaolg("library_");
            }
        });
        // Speed-up flow: log the click, do nothing while a speed-up runs, try a rewarded ad when
        // the quota allows, and grant the speed-up directly if the ad cannot be loaded.
        tvSpeedUpBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = DataTrace.getAppendDataTrace("banner_", "speedup_click");
                DataTrace.dataTrace(activity, key, null);
                if (SpeedUp.getInstance().isSpeedUp()){
                    return;
                }else{
                    if (SpeedUp.getInstance().canLoadSpeedAds()) {
                        // loadDownloadSpeedAds returning false means no ad was started, so the
                        // reward is applied at once rather than waiting for a watched ad.
                        if (!((BaseLinkActivity) activity).loadDownloadSpeedAds()) {
                            SpeedUp.getInstance().onDownSpeedUpAdsWatched();
                        }
                    } else {
                        // Out of free speed-ups: the limit is logged and the speed-up dialog is
                        // shown instead of an ad.
                        String key1 = DataTrace.getAppendDataTrace("limit_", "speedup_show");
                        DataTrace.dataTrace(activity, key1, null);
                        ((BaseLinkActivity) activity).showSpeedUpDialog();
                    }
                }
            }
        });
        tvSpeedProBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so the price page is not opened twice.
                if (DoubleClickUtils.isFastClick()){
                    return;
                }
                String key = DataTrace.getAppendDataTrace("limit_", "speedup_click");
                DataTrace.dataTrace(activity, key, null);
                IntentHelper.toPriceSchema(activity, LinkApplication.getApplication().makeEntireUrl(R.string.buy_url), "", "", 2);
            }
        });


        tabCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                closeBatchMode();
            }
        });
        // Pauses every download and swaps the button pair, so exactly one of pause and resume is
        // visible.
        llDownloadPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (FileDownloadManager.getInstance(mActivity) != null) {
                    FileDownloadManager.getInstance(mActivity).pauseAll(true);
                    FileDownloadManager.getInstance(mActivity).pauseOrStartAll(true);
                }
                llDownloadPause.setVisibility(View.GONE);
                llDownloadResume.setVisibility(View.VISIBLE);
            }
        });
        // Mirror of the pause handler: clears the pause-all state, restarts downloads and shows
        // the pause button again.
        llDownloadResume.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FileDownloadManager.getInstance(mActivity)!= null) {
                    FileDownloadManager.getInstance(mActivity).pauseAll(false);
                    FileDownloadManager.getInstance(mActivity).pauseOrStartAll(false);
                }
                llDownloadPause.setVisibility(View.VISIBLE);
                llDownloadResume.setVisibility(View.GONE);
            }
        });

        // The task-count dialog needs an activity; taps before setActivity are ignored.
        llDownloadTask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DoubleClickUtils.isFastClick()){
                    return;
                }
                if (mActivity != null){
                    showLibraryDownloadTaskDialog();
                }
            }
        });

        // A stored follow-system value takes priority and reads the current night flag from
        // uiMode; otherwise the explicit night preference decides. Night gives a white title,
        // anything else black.
        if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE_FOLLOW_SYSTEM").equals("NIGHT_MODE_FOLLOW_SYSTEM")) {
            if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                mTitle.setBackTitleColor(getResources().getColor(android.R.color.white));
            } else {
                mTitle.setBackTitleColor(getResources().getColor(android.R.color.black));
            }
        }else if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mTitle.setBackTitleColor(getResources().getColor(android.R.color.white));
        } else {
            mTitle.setBackTitleColor(getResources().getColor(android.R.color.black));
        }
        mTitle.setBackTitle(MultiLanguages.getLanguageString(mContext,MultiLanguages.getAppLanguage(mContext),R.string.title_library));
        mTitle.hideBack(true);
        mTitle.setTitleListener(this);
        // Both title bars report to onTitleRight, which switches on the type code they send.
        mBatchSelectTitle.setTitleListener(this);

        initLibraryTabs();

        // In immersive mode both title bars get extra top padding for the status bar.
        if (((KyoBaseActivity) activity).showImmersion()){
            StatusBarUtils.setHeightAndPadding(getContext(), mTitle.getTitleBar());
            StatusBarUtils.setHeightAndPadding(getContext(), mBatchSelectTitle.getTitleBar());
        }
        NetConnetcedReceiver.addNetWorkRetryListener(this);
        initBanner();
        // Starts the button pair in the state the download manager already holds, so a paused
        // queue shows resume after the screen is rebuilt.
        if (FileDownloadManager.getInstance(mActivity).isPauseAll()){
            llDownloadPause.setVisibility(View.GONE);
            llDownloadResume.setVisibility(View.VISIBLE);
        }else{
            llDownloadPause.setVisibility(View.VISIBLE);
            llDownloadResume.setVisibility(View.GONE);
        }
        // Refreshes the task label and the three per-tab banner rules once the widgets exist.
        updateDownloadTaskNum();
        updateDownloadPauseState();
        updateVideoState();
        updateMusicState();
    }


    /**
     * Saves the time as a string in the records store under a fixed key.
     */
    private void initSpeedUpBtnTime(long time) {
        RecordsDao.getInstance(LinkApplication.getApplication(),"speedUpFirstTimeBtn").addOrRecords("speedUpFirstTimeBtn",String.valueOf(time),"","","speedUpFirstTimeBtn");
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * Rebuilt from scratch so repeated calls never add the buttons twice.
     */
    private void initLibraryTabs() {
        tabs.clear();
        tabs.add(mDownloadingBtn);
        tabs.add(mMusicBtn);
        tabs.add(mVideoBtn);
    }

    /**
     * Enables or disables all three buttons with primary or grey text, then gives the chosen one
     * the active background and white text; disabled variants are used while batch mode locks the
     * tabs.
     */
    private void setCurrentTab(int position, boolean enable) {
        for (int i = 0; i < tabs.size(); i++) {
            CustomTextSkinView button = (CustomTextSkinView)tabs.get(i);
            button.setEnabled(enable);
            button.setTextColor(getResources().getColor(enable ? R.color.colorPrimary : R.color.color_9c9c9c));
        }

        if (!enable) {
            setTabsDisable(position);
        } else {
            setTabsEnable(position);
        }
    }

    /**
     * Position is a page index (0 downloads, 1 music, 2 video); any other value leaves the
     * backgrounds as they were.
     */
    private void setTabsDisable(int position) {
        switch (position) {
            case 0:
                mDownloadingBtn.setBackgroundResource(R.drawable.solid_frame_left_radius_active_disable);
                mMusicBtn.setBackgroundResource(R.drawable.solid_frame_mid_no_radius_disable);
                mVideoBtn.setBackgroundResource(R.drawable.solid_frame_right_radius_disable);
                mDownloadingBtn.setTextColor(this.getResources().getColor(android.R.color.white));
                break;

            case 1:
                mDownloadingBtn.setBackgroundResource(R.drawable.solid_frame_left_radius_disable);
                mMusicBtn.setBackgroundResource(R.drawable.solid_frame_mid_no_radius_active_disable);
                mVideoBtn.setBackgroundResource(R.drawable.solid_frame_right_radius_disable);
                mMusicBtn.setTextColor(this.getResources().getColor(android.R.color.white));
                break;

            case 2:
                mDownloadingBtn.setBackgroundResource(R.drawable.solid_frame_left_radius_disable);
                mMusicBtn.setBackgroundResource(R.drawable.solid_frame_mid_no_radius_disable);
                mVideoBtn.setBackgroundResource(R.drawable.solid_frame_right_radius_active_disable);
                mVideoBtn.setTextColor(this.getResources().getColor(android.R.color.white));
                break;
        }

    }

    /**
     * Same layout as setTabsDisable, using the enabled drawables.
     */
    private void setTabsEnable(int position) {
        switch (position) {
            case 0:
                mDownloadingBtn.setBackgroundResource(R.drawable.solid_frame_left_radius_active);
                mMusicBtn.setBackgroundResource(R.drawable.solid_frame_mid_no_radius);
                mVideoBtn.setBackgroundResource(R.drawable.solid_frame_right_radius);
                mDownloadingBtn.setTextColor(this.getResources().getColor(android.R.color.white));
                break;

            case 1:
                mDownloadingBtn.setBackgroundResource(R.drawable.solid_frame_left_radius);
                mMusicBtn.setBackgroundResource(R.drawable.solid_frame_mid_no_radius_active);
                mVideoBtn.setBackgroundResource(R.drawable.solid_frame_right_radius);
                mMusicBtn.setTextColor(this.getResources().getColor(android.R.color.white));
                break;

            case 2:
                mDownloadingBtn.setBackgroundResource(R.drawable.solid_frame_left_radius);
                mMusicBtn.setBackgroundResource(R.drawable.solid_frame_mid_no_radius);
                mVideoBtn.setBackgroundResource(R.drawable.solid_frame_right_radius_active);
                mVideoBtn.setTextColor(this.getResources().getColor(android.R.color.white));
                break;
        }

    }

    /**
     * Creates the three pages once per call and hands the adapter the fixed list; calling it again
     * replaces the pages and adapter.
     */
    private void initViewPager() {
        mViews = new ArrayList<>();
        mDownloadingView = new DownloadsView(mActivity);
        mMusicView = new MusicView(mActivity);
        mVideoView = new VideoView(mActivity);
        mViews.add(mDownloadingView);
        mViews.add(mMusicView);
        mViews.add(mVideoView);
        mLibraryPagerAdapter = new LibraryPagerAdapter(mViews, this);
        mViewPager.setAdapter(mLibraryPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setCurrentView(position);
                setCurrentTab(position, true);
                updateBanners(banners);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setScrollable(true);
        mViewPager.setCurrentItem(0);
    }

    /**
     * Maps page index to tab flag; for example page 1 gives LIBRARY_MUSIC (2). Other indices keep
     * the old flag.
     */
    private void setCurrentView(int position) {
        switch (position){
            case 0:
                mCurView = LIBARY_DOWNLOADING;
                break;
            case 1:
                mCurView = LIBRARY_MUSIC;
                break;
            case 2:
                mCurView = LIBRARY_VIDEO;
                break;
        }
    }

    /**
     * Starts the carousel on an empty list; updateBanners later swaps in real data through
     * loadBanner.
     */
    public void initBanner(){
        banners = new ArrayList();
        adapter = new ImageAdapter(banners);
        adapter.setScaleXY(true);
        banner.setAdapter(adapter)
                .setIndicator(new CircleIndicator(getContext()))
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(Object data, int position) {
                        HashMap<String,String> map=new HashMap<>();
                        // Logs the tab flag as text, for example "4" for the video tab.
                        map.put("library_downloaded_product_click",mCurView+"");
                        DataTrace.dataTrace(mActivity,"library_downloaded_product_click",map);
                        BehaviorBean behavior = banners.get(position).getBehavior();
                        if (behavior != null) {
                            // Store links open the store page for the app, with a fixed referrer
                            // appended: two fixed package names are matched by substring, and any
                            // other store URL uses its "id" query value as the package.
                            if (!TextUtils.isEmpty(behavior.getUrl()) && behavior.getUrl().contains("com.vocalremover.coolo")) {
                                String refer = "&referrer=" + "utm_source%3Ddoremi%26utm_medium%3Dtext%26utm_content%3Ddownload_complete";
                                GooglePlayUtils.openAppInGooglePlay(mActivity, "com.vocalremover.coolo", refer);
                            } else if (!TextUtils.isEmpty(behavior.getUrl()) && behavior.getUrl().contains("com.aimusic.doremi")) {
                                String refer = "&referrer=" + "utm_source%3Ddoremi%26utm_medium%3Dtext%26utm_content%3Ddownload_complete";
                                GooglePlayUtils.openAppInGooglePlay(mActivity, "com.aimusic.doremi", refer);
                            } else if (!TextUtils.isEmpty(behavior.getUrl())&&behavior.getUrl().contains("play.google.com/store/apps/")) {
                                Uri uri = Uri.parse(behavior.getUrl());
                                // For example ".../store/apps/details?id=a.b.c" yields the package
                                // "a.b.c".
                                String packageName = uri.getQueryParameter("id");
                                String refer = "&referrer=" + "utm_source%3Ddoremi%26utm_medium%3Dtext%26utm_content%3Ddownload_complete";
                                GooglePlayUtils.openAppInGooglePlay(mActivity, packageName, refer);
                            } else {
                                // Any other URL, including an empty one, goes to the in-app web
                                // page.
                                IntentHelper.toWeb(mActivity, behavior.getUrl());
                            }
                        }
                    }
                });

        // Slides every 5000 ms; indicator dots are 5 dp wide with 6 dp gaps and sit 8 dp from the
        // right edge.
        banner.setLoopTime(5000);
        banner.setIndicatorWidth(PixelUtils.dp2px(getContext(), 5f), PixelUtils.dp2px(getContext(), 5f));
        banner.setIndicatorSpace( PixelUtils.dp2px(getContext(), 6f));
        ViewGroup.MarginLayoutParams linearLayoutParams = (ViewGroup.MarginLayoutParams) banner.getIndicator().getIndicatorView().getLayoutParams();
        linearLayoutParams.rightMargin = PixelUtils.dp2px(getContext(), 8f);
        banner.getIndicator().getIndicatorView().setLayoutParams(linearLayoutParams);
    }

    /**
     * Recomputes strip, carousel and controls visibility for the current tab. For example, on the
     * video tab with a non-empty list but no video items, rlBanner is first made visible and then
     * hidden by updateVideoState.
     */
    public void updateBanners(List<BroadcastEntity> banners) {
        // Download controls and the speed strip are only candidates on the downloads tab.
        int visiable = ((mCurView & LIBARY_DOWNLOADING) != 0) ? VISIBLE : GONE;
        this.banners=banners;
        llDownloadSet.setVisibility(visiable);
        // Pro users never see the speed strip or banner containers; non-pro users also get the
        // countdown text refreshed.
        if (!LinkApplication.getApplication().isPro()){
            if (isShowSpeed){
                rlSpeedUp.setVisibility(visiable);
            }else{
                rlSpeedUp.setVisibility(GONE);
            }
            setCountDownText(SpeedUp.getInstance().getCountDownTime());
        }else{
            rlBannerParent.setVisibility(GONE);
            rlBanner.setVisibility(GONE);
            rlSpeedUp.setVisibility(GONE);
        }
        loadBanner(banners);
        // The three per-tab rules run after rlBanner is made visible, so they have the final say
        // on it.
        if (!banners.isEmpty()) {
            rlBanner.setVisibility(VISIBLE);
            updateDownloadPauseState();
            updateVideoState();
            updateMusicState();
        }else{
            rlBanner.setVisibility(GONE);
        }
    }

    public void setShowSpeed(boolean showSpeed) {
        isShowSpeed=showSpeed;
    }

    /**
     * An empty or "0" preference means single-task downloads and shows "1"; any other value shows
     * the multi-task label.
     */
    public void updateDownloadTaskNum() {
        if (mActivity != null){
            if (TextUtils.isEmpty(SharedPreferencesUtils.getKey(mActivity, "IS_MULTITHREADING")) || "0".equals(SharedPreferencesUtils.getKey(mActivity, "IS_MULTITHREADING"))) {
                tvDownloadTaskNum.setText("1");
            }else{
                tvDownloadTaskNum.setText(mActivity.getString(R.string.multi_max));
            }
        }
    }

    public void updateDownloadPauseState(){
        if (FileDownloadManager.getInstance(mActivity)!= null){
            // On the downloads tab, an active download list shows the pause/resume
            // controls instead of the banner; with no active downloads, the banner shows only if
            // the library has items.
            ArrayList<DataBaseManager.LibraryItem> allLibraryItems = DataBaseManager.Instance(getContext()).getAllLibraryItems(4, false);
            //下载中
            if (mCurView==LIBARY_DOWNLOADING){
                // A null or empty download list counts as no active downloads.
                if (FileDownloadManager.getInstance(mActivity).getDownloads() != null && !FileDownloadManager.getInstance(mActivity).getDownloads().isEmpty()){
                    llDownloadSet.setVisibility(VISIBLE);
                    rlBanner.setVisibility(GONE);
                }else{
                    //显示广告
                    llDownloadSet.setVisibility(View.GONE);
                    if (allLibraryItems==null || allLibraryItems.isEmpty()){
                        rlBanner.setVisibility(View.GONE);
                    }else{
                        rlBanner.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                // Off the downloads tab the controls hide; the banner is hidden only for pro users
                // and otherwise left to the other rules.
                llDownloadSet.setVisibility(View.GONE);
                if ( LinkApplication.getApplication().isPro()){
                    rlBanner.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * On the video tab the banner shows only for non-pro users with at least
     * one library item. On other tabs this only hides it, and only for pro.
     */
    public void updateVideoState(){
        //判断本地数据库文件是否存在
        DataBaseManager dataBaseManager = DataBaseManager.Instance(getContext());
        ArrayList<DataBaseManager.LibraryItem> allLibraryItems = dataBaseManager.getAllLibraryItems(2, true);
        Log.d("hsjkhfksjhfk", "updateVideoState: "+allLibraryItems.size());
        if (mCurView==LIBRARY_VIDEO){
            if (allLibraryItems == null || allLibraryItems.isEmpty()){
                rlBanner.setVisibility(View.GONE);
            }else{
                if (!LinkApplication.getApplication().isPro()){
                    rlBanner.setVisibility(View.VISIBLE);
                }else{
                    rlBanner.setVisibility(View.GONE);
                }
            }
        }else{
            if ( LinkApplication.getApplication().isPro()){
                rlBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same rules as updateVideoState, but for the music tab.
     */
    public void updateMusicState(){
        //判断本地数据库文件是否存在
        DataBaseManager dataBaseManager = DataBaseManager.Instance(getContext());
        ArrayList<DataBaseManager.LibraryItem> allLibraryItems = dataBaseManager.getAllLibraryItems(1, true);
        if (mCurView== LIBRARY_MUSIC){
            if (allLibraryItems == null || allLibraryItems.isEmpty()){
                rlBanner.setVisibility(View.GONE);
            }else{
                if (!LinkApplication.getApplication().isPro()){
                    rlBanner.setVisibility(View.VISIBLE);
                }else{
                    rlBanner.setVisibility(View.GONE);
                }
            }
        }else{
            if ( LinkApplication.getApplication().isPro()){
                rlBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first entry decides the banner type; an empty list leaves every container
     * unchanged.
     */
    private void loadBanner(List<BroadcastEntity> banners) {
        if (banners.isEmpty()){
            return;
        }
        this.mBroadcastEntity=banners.get(0);
        // A null first entry also leaves every container unchanged.
        if (mBroadcastEntity != null){
            // For a non-Unity first entry (or one with no behavior), the whole list is handed to
            // the carousel adapter. For a Unity entry, the carousel stays hidden and the list is
            // not given to the adapter.
            if (mBroadcastEntity.getBehavior() == null || !BehaviorBean.isUnity(mBroadcastEntity.getBehavior().getClickType())) {
                rlBannerParent.setVisibility(View.GONE);
                rlBanner.setVisibility(View.VISIBLE);
                adapter.updateData(banners);
            } else {
                //加载Unity广告
                rlBannerParent.setVisibility(GONE);
                rlBanner.setVisibility(GONE);
                loadUnityAds();
            }
        }

    }

    /**
     * 加载Unity广告Banner
     */
    private void loadUnityAds() {
        // Skips loading without an activity, before the ad SDK is initialized, or when a banner
        // view is already attached, so the container holds at most one banner.
        if (mActivity==null){
            return;
        }
        if (!UnityAds.isInitialized()){
            return;
        }
        if (rlBanner2.getChildCount()!=0){
            return;
        }
        // Banner is full screen width and as tall as the dp75 dimension, under the
        // "banner_library" placement.
        BannerView bottomBanner = new BannerView(mActivity, "banner_library", new UnityBannerSize(PixelUtils.getScreenWidth(mActivity), (int) mActivity.getResources().getDimension(R.dimen.dp75)));
        bottomBanner.load();
        bottomBanner.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView) {
                // The container and its close icon appear only once an ad has actually loaded, and
                // a load failure hides both.
                rlBanner2.setVisibility(VISIBLE);
                mIvCloseAds2.setVisibility(VISIBLE);
                DataTrace.formatDataTrace("ad_banner_%s_show", "library", null);
            }

            @Override
            public void onBannerClick(BannerView bannerView) {
                DataTrace.formatDataTrace("ad_banner_%s_click", "library", null);
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
                rlBanner2.setVisibility(GONE);
                mIvCloseAds2.setVisibility(GONE);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {

            }
        });
        // Clears the container before adding the new banner view.
        rlBanner2.removeAllViews();
        rlBanner2.addView(bottomBanner);
    }

    /**
     * Stores the entity for getBannerEntity; nothing else in this class reads it.
     */
    public void updateTab(BannerEntity bannerEntity){
        this.bannerEntity = bannerEntity;
        Log.d("shfkjshfk 1", "updateTab: 执行了这里");
    }

    public BannerEntity getBannerEntity(){
        Log.d("shfkjshfk 2", "updateTab: 执行了这里");
        return bannerEntity;
    }

    /**
     * Hides the carousel, its parent and the speed strip together; recoveryBanner brings them
     * back.
     */
    public void hideBanner() {
        Log.d("shfkjshfk 3", "updateTab: 执行了这里");
        rlBanner.setVisibility(GONE);
        rlSpeedUp.setVisibility(View.GONE);
        rlBannerParent.setVisibility(GONE);
    }

    /**
     * Restores the speed strip on the downloads tab only, and reloads the carousel when a
     * non-empty list was kept from updateBanners.
     */
    public void recoveryBanner(){
        Log.d("shfkjshfk 4", "updateTab: 执行了这里");
        rlSpeedUp.setVisibility(((mCurView & LIBARY_DOWNLOADING) != 0) ? VISIBLE : GONE);
        if (banners!=null && !banners.isEmpty())
            loadBanner(banners);
    }

    public DownloadsView getDownloadsView(){
        Log.d("shfkjshfk 5", "updateTab: 执行了这里");
        return mDownloadingView;
    }

    /**
     * Registers the downloads page adapter with the given service and routes link parsing to it;
     * does nothing while the pages do not exist yet.
     */
    public void bindDownloadService(FileDownloadService service){
        fileDownloadService = service;
        if(mDownloadingView != null){
            fileDownloadService.addDownloadListener(mDownloadingView.getDownloadsAdapter());
            fileDownloadService.addDownloadOperateListener(mDownloadingView.getDownloadsAdapter());
            LinkMobileUtil.get().setParseListener(fileDownloadService);
            mDownloadingView.getData(mBroadcastEntity);
            mVideoView.setActivity(mActivity);
            mMusicView.setActivity(mActivity);
        }
    }

    /**
     * Same as bindDownloadService but registers with the download manager instead of a bound
     * service.
     */
    public void getData(){
        if(mDownloadingView != null){
            FileDownloadManager.getInstance(mActivity).addDownloadListener(mDownloadingView.getDownloadsAdapter());
            FileDownloadManager.getInstance(mActivity).addDownloadOperateListener(mDownloadingView.getDownloadsAdapter());
            mDownloadingView.getData(mBroadcastEntity);

            mVideoView.setActivity(mActivity);
            mMusicView.setActivity(mActivity);
            Log.d("shfkjshfk 6", "updateTab: 执行了这里");
        }
    }

    /**
     * Reloads the downloads page only after a banner entry has been seen.
     */
    public void libraryActivityUpdateBanner() {
        if (mDownloadingView != null && mBroadcastEntity != null) {
            mDownloadingView.getData(mBroadcastEntity);
        }
    }

    /**
     * Needs the pages from setActivity, since it dereferences the downloads page.
     */
    public void removeDownloadListener(){
        Log.d("shfkjshfk 7", "updateTab: 执行了这里");
        if(FileDownloadManager.getInstance(mActivity) != null){
            FileDownloadManager.getInstance(mActivity).removeDownloadListener(mDownloadingView.getDownloadsAdapter());
            FileDownloadManager.getInstance(mActivity).removeDownloadOperateListener(mDownloadingView.getDownloadsAdapter());
        }
    }

    /**
     * Builds the pager and pages, wires this layout as their selection listener and parent, and
     * joins the speed-up listeners; removeSpeedUpListener undoes the last step.
     */
    public void setActivity(Activity activity) {
            this.mActivity = activity;
            initViewPager();

            mMusicView.setActivity(activity);
            mVideoView.setActivity(activity);
            mDownloadingView.setActivity(activity);
            mMusicView.setListener(this);
            mVideoView.setListener(this);
            mDownloadingView.setListener(this);
            mDownloadingView.setParentView(this);
            mMusicView.setParentView(this);
            mVideoView.setParentView(this);
            SpeedUp.getInstance().addSpeedUpListener(this);

        updateDownloadTaskNum();
    }

    public void setBack(boolean isBack) {
        mTitle.setBack(isBack);
    }

    /**
     * Only the music and downloads pages play audio; the video page does not receive the service.
     */
    public void setPlayerService(PlayerServicePlus playerService) {
        mMusicView.setPlayerService(playerService);
        mDownloadingView.setPlayerService(playerService);
    }

    public void initPlayer() {
        mTitle.initPlayer();
    }

    public void refreshPlayState() {
        mTitle.refreshPlayState();
    }

    public void removePlaylistener() {
        mMusicView.removePlaylistener();
        mDownloadingView.removePlaylistener();
    }

    /**
     * Each tab handler sets the flag, redraws the tabs (disabled while batch mode is on) and moves
     * the pager.
     */
    private void onDownloadingBtnClicked() {
		switchView(LIBARY_DOWNLOADING);
    	changeTabSelector(!batchMode);
        mViewPager.setCurrentItem(0);
    }

    private void onMusicBtnClicked() {
		switchView(LIBRARY_MUSIC);
    	changeTabSelector(!batchMode);
        mViewPager.setCurrentItem(1);
    }

    private void onVideoBtnClicked() {
		switchView(LIBRARY_VIDEO);
    	changeTabSelector(!batchMode);
        mViewPager.setCurrentItem(2);
    }

    /**
     * Takes a tab flag, not a page index; other values are ignored.
     */
    public void switchToViewItem(int item) {
        
    	switch (item)
    	{
    		case LIBARY_DOWNLOADING:
    			onDownloadingBtnClicked();
    			break;

    		case LIBRARY_MUSIC:
    			onMusicBtnClicked();
    			break;

    		case LIBRARY_VIDEO:
    			onVideoBtnClicked();
    			break;
    	}

    }

    /**
     * Same night-mode choice as the title color in init: ic_back in night mode, ic_back_black
     * otherwise.
     */
    public void showBack() {
        if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE_FOLLOW_SYSTEM").equals("NIGHT_MODE_FOLLOW_SYSTEM")) {
            if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                mTitle.setBackIcon(R.drawable.ic_back, 0, 0, 0);
            } else {
                mTitle.setBackIcon(R.drawable.ic_back_black, 0, 0, 0);
            }
        }else if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mTitle.setBackIcon(R.drawable.ic_back, 0, 0, 0);
        } else {
            mTitle.setBackIcon(R.drawable.ic_back_black, 0, 0, 0);
        }
    }


	public void switchToDownloads() {
		onDownloadingBtnClicked();
	}

	/**
	 * updateBanners is posted so it runs after the current click handler, once the pager has moved
	 * and mCurView is final.
	 */
	private void switchView(int view) {
		mCurView = view;
		// Needs banners to be set first, since updateBanners reads the list.
		post(new Runnable() {
			@Override
			public void run() {
				updateBanners(banners);
			}
		});
	}

    public void switchToViewItemWithBack(int initialView) {
    	switch (initialView)
    	{
    		case LIBARY_DOWNLOADING:
    			onDownloadingBtnClicked();
    			break;

    		case LIBRARY_MUSIC:
    			onMusicBtnClicked();
    			break;

    		case LIBRARY_VIDEO:
    			onVideoBtnClicked();
    			break;
    	}
    }

    /**
     * Re-applies the current tab; with no flag set yet it falls back to the downloads tab.
     */
    public void changeCurrentTab() {
    	if ((mCurView & LIBARY_DOWNLOADING) != 0)
    	{
    		onDownloadingBtnClicked();
    		return;
    	}

    	if ((mCurView & LIBRARY_MUSIC) != 0)
    	{
    		onMusicBtnClicked();
    		return;
    	}

    	if ((mCurView & LIBRARY_VIDEO) != 0)
    	{
    		onVideoBtnClicked();
    		return;
    	}

    	onDownloadingBtnClicked();
    }

    public void refreshStatus() {
        if (mMusicView != null) mMusicView.notifyAdapter();
        if (mDownloadingView != null) mDownloadingView.onNotifyDataSetChange();
        mTitle.refreshPlayState();
    }

    public void clearPlay() {
        mTitle.clearPlay();
    }

    public void refreshPlayCache() {
        if (mMusicView != null) mMusicView.updatePlaylistCache();
        if (mDownloadingView != null) mDownloadingView.updatePlaylistCache();
        refreshStatus();
    }

    /**
     * Unlike refreshStatus, this also refreshes the video page and the downloads banner ad.
     */
    public void refreshAllLibrary(){
        if (mMusicView != null) mMusicView.notifyAdapter();
        if (mDownloadingView != null){
            mDownloadingView.onNotifyDataSetChange();
            mDownloadingView.refreshDownloadBannerAD();
        }
        if (mVideoView != null){
            mVideoView.notifyAdapter();
        }
    }

    public void refreshLibraryDownloadBannerAD(){
        if (mDownloadingView != null){
            mDownloadingView.hideDownloadBannerAD();
        }
    }

    public void onLastMusicDelete() {
        if (mMusicView != null)
            mMusicView.onLastPlayMusicDelete();
    }
    
    public void notifyMusic(){
        if (mMusicView != null) mMusicView.notifyAdapter();
    }

    /**
     * True means the press was handled; with no tab flag set it returns false so the host handles
     * it.
     */
    public boolean backPressed() {
        if (back_code != -1)
            return true;
    	if ((mCurView & LIBARY_DOWNLOADING) != 0)
    		return mDownloadingView.backPressed();

    	if ((mCurView & LIBRARY_MUSIC) != 0)
    		return mMusicView.backPressed();

    	if ((mCurView & LIBRARY_VIDEO) != 0)
    		return mVideoView.backPressed();

    	return false;
    }

    public void setAdsUrl(String url) {
        adsUrl = url;
    }

    public void setBannerUrl(String url) {
        bannerUrl = url;
    }

    /**
     * Counts of 0 or less hide the badge; 1 to 99 show the number at size 10; larger counts, for
     * example 150, show "99+" at size 8.
     */
    public void showUnReadMsg(int number) {
        if (number <= 0) {
            mTvCount.setVisibility(View.GONE);
            return;
        }
        if (number <= 99) {
            mTvCount.setTextSize(10);
            mTvCount.setText(number + "");
        } else {
            mTvCount.setTextSize(8);
            mTvCount.setText("99+");
        }
        mTvCount.setVisibility(View.VISIBLE);
    }

    public void playFile(LibraryFileItem fileItem) {
        // 1: audio, 2: video
        if (fileItem.getDownloadedFileType() == 1) {
            mMusicView.playSingle(fileItem, false);
            IntentHelper.showMusicPlayer(mActivity);

        }
        if (fileItem.getDownloadedFileType() == 2) {
            mVideoView.playVideo(fileItem, true);
        }
    }

    @Override
    public void onTitleLeft() {
    }

    /**
     * Type codes from the title bars: 4 opens the player, 70 confirms delete, 40 closes batch
     * mode, 1 opens file search, 3 opens options, 2 starts batch mode, 50 and 60 select or clear
     * all.
     */
    @Override
    public void onTitleRight(int type) {
        switch (type) {
            case 4:
                IntentHelper.showMusicPlayer(mActivity);
                break;
            case 70:
                ConfirmDeleteLibraryDialog confirmDeleteLibraryDialog = new ConfirmDeleteLibraryDialog(mActivity);
                confirmDeleteLibraryDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... params) {
                        // The dialog's remember box decides the stored preference, and that
                        // preference then sets whether local files are deleted too.
                        SharedPreferencesUtils.setKey(mActivity, "DELETE_LOCAL_FILE", confirmDeleteLibraryDialog.isRemember() ? "DELETE_LOCAL_FILE" : "");
                        //如果下载中全选，就清空列表
                        if ((mCurView & LIBARY_DOWNLOADING) != 0 && getSelectData() != null && mDownloadingView.getList()!=null && mDownloadingView.getList().size() == getSelectData().size()){
                            mDownloadingView.notifyClearAll();
                        }
                        // Deletion runs before batch mode is closed, because closing clears the
                        // selection it deletes.
                        deleteSelectData(SharedPreferencesUtils.getKey(mActivity, "DELETE_LOCAL_FILE").equals("DELETE_LOCAL_FILE"));
                        onTitleRight(40);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                // The count comes from mSelectData, the snapshot showSelectData made as items were
                // picked.
                confirmDeleteLibraryDialog.showDialog(mActivity.getString(R.string.delete_space) + mSelectData.size() +mActivity.getString( R.string.items));
                break;
            case 40:
                closeBatchMode();
                break;
            case 1:
                IntentHelper.toSearchFile(mActivity);
                break;
            case 3:
                LibraryOptionDialog libraryOptionDialog = new LibraryOptionDialog(mActivity);
                libraryOptionDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(Object... params) {
                        // Option codes: 5 picks a new storage folder, 6 opens the default quality
                        // dialog, 7 opens the task count dialog.
                        int i = (int) params[0];
                        switch (i) {
                            case 5:
                                LocalFolderUpgrade.Instance().setlectNewLocation(mActivity, true);
                                break;
                            case 6:
                                initSelectLibraryQualityDialog();
                                break;
                            case 7:
                                showLibraryDownloadTaskDialog();
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                libraryOptionDialog.showDialog();
                break;
            case 2:
                //开启批量选择
                openBatchMode();
                break;
            case 50:
                allSelect(true);
                showSelectData();
                break;
            case 60:
                allSelect(false);
                showSelectData();
                break;
        }
    }

    /**
     * The quality dialog is a fragment dialog, so it only shows from a MainActivity or
     * LibraryActivity that supplies a fragment manager; other hosts show nothing.
     */
    private void initSelectLibraryQualityDialog() {
        if (mActivity == null) return;
        final SelectQualityFragmentDialog selectQualityFragmentDialog = new SelectQualityFragmentDialog();
        selectQualityFragmentDialog.setOnQualityAndTypeListener(new SelectQualityFragmentDialog.OnQualityAndTypeListener() {
            @Override
            public void OnQualityAndType(String quality, String type) {
                SharedPreferencesUtils.setKey(mActivity, "DEFAULT_QUALITY", quality);
            }

            @Override
            public void OnVocalRemove() {
                showVocalRemoveDialog(selectQualityFragmentDialog);
            }
        });
        if(mActivity instanceof MainActivity){
            selectQualityFragmentDialog.show(MainActivity.Instance().getSupportFragmentManager(), "selectQuality");
        }else if(mActivity instanceof LibraryActivity){
            selectQualityFragmentDialog.show(((LibraryActivity) mActivity).getSupportFragmentManager(), "selectQuality");
        }
    }

    private void showVocalRemoveDialog(SelectQualityFragmentDialog selectQualityFragmentDialog) {
        VocalRemoveDownloadDialog vocalRemoveDownloadDialog = new VocalRemoveDownloadDialog(mActivity);
        vocalRemoveDownloadDialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... params) {
                GooglePlayUtils.openAppInGooglePlay(mActivity, "com.vocalremover.coolo", "");
            }

            @Override
            public void onCancel() {
                // Cancelling turns off the switch that opened this dialog in the quality dialog.
                selectQualityFragmentDialog.closeSwitchButton();
            }
        });
        vocalRemoveDownloadDialog.show();
    }

    private void showLibraryDownloadTaskDialog() {
        final SelectDownloadTaskDialog selectDownloadTaskDialog = new SelectDownloadTaskDialog(mActivity);
        selectDownloadTaskDialog.setOnDownloadTaskListener(new SelectDownloadTaskDialog.OnDownloadTaskListener() {
            @Override
            public void onDownloadTask(boolean isNumber, boolean needUpgrade) {
                // The label is refreshed on every choice; an upgrade prompt follows only when the
                // dialog asks for one.
                updateDownloadTaskNum();
                if (needUpgrade){
                    showTaskProDialog();
                }
            }
        });
        selectDownloadTaskDialog.show();
    }

    private void showTaskProDialog() {
        TaskUpgradeProDialog dialog = new TaskUpgradeProDialog(mActivity);
        dialog.setOnSubmitListener(new BaseDialog.OnSubmitListener() {
            @Override
            public void onSubmit(Object... params) {
                DataTrace.dataTrace(mActivity, "search_dl_batch_upgrade", null);
                IntentHelper.toPriceSchema(mActivity, LinkApplication.getApplication().makeEntireUrl(R.string.buy_url), "", "", 2);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.showUpgradeProDialog();
    }

    /**
     * Order matters: selection mode is switched off on the current page and every item is cleared
     * before the tabs are re-enabled and the delete bar hidden.
     */
    public void closeBatchMode() {
        mTitle.setVisibility(VISIBLE);
        mBatchSelectTitle.setVisibility(GONE);
        mViewPager.setScrollable(true);
        if (listener != null) listener.onBatchSelect(false);
        openBatchSelectMode(false);
        allSelect(false);
        changeTabSelector(true);
        llDownloadingDelete.setVisibility(GONE);
        MainActivity.Instance().hideBottom(false);
        if (!LinkApplication.getApplication().isPro()){
            if (isShowSpeed){
                rlSpeedUp.setVisibility(VISIBLE);
            }else{
                rlSpeedUp.setVisibility(GONE);
            }
        }else{
            rlSpeedUp.setVisibility(GONE);
        }
    }

    /**
     * Does nothing when the current page has no items; otherwise swaps the title bars, locks
     * paging and the tabs to the current page, and hides the speed strip.
     */
    public void openBatchMode() {
        List currentList = getCurrentList();
        if (currentList == null || currentList.isEmpty()) return;
        mTitle.setVisibility(GONE);
        mBatchSelectTitle.setVisibility(VISIBLE);
        mBatchSelectTitle.initBatchOption();
        mViewPager.setScrollable(false);
        openBatchSelectMode(true);
        changeTabSelector(false);
        llDownloadingDelete.setVisibility(GONE);
        MainActivity.Instance().hideBottom(false);
        if (listener != null) listener.onBatchSelect(true);
        rlSpeedUp.setVisibility(GONE);

    }

    @Override
    public void onItemSelect() {
        showSelectData();
    }

    /**
     * Copies the current selection into mSelectData, then updates the title: "1 item" for one, "N
     * items" for more, "0 item" for none; with zero selected, delete is greyed out and disabled.
     */
    private void showSelectData() {
        if (mSelectData == null) mSelectData = new ArrayList<>();
        mSelectData.clear();
        mSelectData.addAll(getSelectData());
        int size = mSelectData == null ? 0 : mSelectData.size();
        String selectText;
        if (mActivity != null) {
            selectText = size > 1 ? size + mActivity.getString(R.string.items) : size + mActivity.getString(R.string.item);
        } else {
            selectText = size > 1 ? size + " items" : size + " item";
        }
        mBatchSelectTitle.setSelectNumText(selectText);
        mBatchSelectTitle.setDeleteColor(getResources().getColor(size == 0 ? R.color.color_c5c5c5 : R.color.colorPrimary), size > 0);
        if (size == 0) {
            mBatchSelectTitle.setAllSelect(false);
        } else {
            mBatchSelectTitle.setAllSelect(true);
        }
    }

    /**
     * Converts the tab flag to a page index, moves the pager there and redraws the tabs enabled or
     * disabled.
     */
    private void changeTabSelector(boolean enable) {
        int tabSelected = 0;
        if (mCurView == LIBARY_DOWNLOADING) {
            tabSelected = 0;
        } else if (mCurView == LIBRARY_MUSIC) {
            tabSelected = 1;
        } else if (mCurView == LIBRARY_VIDEO) {
            tabSelected = 2;
        }
        mViewPager.setCurrentItem(tabSelected);
        setCurrentTab(tabSelected, enable);
    }

    public void showBottomPlaylist(Object data, boolean isFromPlaylist) {
        mMusicView.showBottomDialog(data, isFromPlaylist);
    }

    public void setHome(boolean isHome) {
        mDownloadingView.setHome(isHome);
        mMusicView.setHome(isHome);
        mVideoView.setHome(isHome);
    }

    /**
     * Pages are built once and kept in a list: instantiateItem attaches the existing view and
     * destroyItem only detaches it, so page state survives scrolling off screen. It holds the
     * layout only through a weak reference.
     */
    private static class LibraryPagerAdapter extends PagerAdapter{

        private List<View> mViews;
        private WeakReference<LibraryLayoutViewNeo> layoutWeakReference;

        public LibraryPagerAdapter(List<View> views, LibraryLayoutViewNeo layoutView) {
            mViews = views;
            layoutWeakReference =new WeakReference<>(layoutView);
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The view itself is the page key, so identity comparison is enough.
            return view==o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViews.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * The batch flag is stored even if no tab is set; only the current page changes mode.
     */
    public void openBatchSelectMode(boolean selectMode) {
        batchMode = selectMode;
        if ((mCurView & LIBARY_DOWNLOADING) != 0) {
            mDownloadingView.openBatchSelectMode(selectMode);
        }
        if ((mCurView & LIBRARY_MUSIC) != 0) {
            mMusicView.openBatchSelectMode(selectMode);
        }
        if ((mCurView & LIBRARY_VIDEO) != 0) {
            mVideoView.openBatchSelectMode(selectMode);
        }
    }

    public void allSelect(boolean select) {
        if ((mCurView & LIBARY_DOWNLOADING) != 0)
            mDownloadingView.allSelect(select);
        if ((mCurView & LIBRARY_MUSIC) != 0)
            mMusicView.allSelect(select);
        if ((mCurView & LIBRARY_VIDEO) != 0)
            mVideoView.allSelect(select);
    }

    /**
     * Returns the current page's selected items, or null when no tab flag is set.
     */
    public List<BaseMultiEntity> getSelectData() {
        if ((mCurView & LIBARY_DOWNLOADING) != 0)
            return mDownloadingView.getSelectList(mDownloadingView.getList());
        if ((mCurView & LIBRARY_MUSIC) != 0)
            return mMusicView.getSelectList(mMusicView.getList());
        if ((mCurView & LIBRARY_VIDEO) != 0)
            return mVideoView.getSelectList(mVideoView.getList());
        return null;
    }

    public void deleteSelectData(boolean isCache) {
        if ((mCurView & LIBARY_DOWNLOADING) != 0) mDownloadingView.deleteSelectData(isCache);
        if ((mCurView & LIBRARY_MUSIC) != 0)
            mMusicView.deleteSelectData(isCache);
        if ((mCurView & LIBRARY_VIDEO) != 0)
            mVideoView.deleteSelectData(isCache);
    }

    public List getCurrentList() {
        if ((mCurView & LIBARY_DOWNLOADING) != 0)
            return mDownloadingView.getList();
        if ((mCurView & LIBRARY_MUSIC) != 0)
            return mMusicView.getList();
        if ((mCurView & LIBRARY_VIDEO) != 0)
            return mVideoView.getList();
        return null;
    }

    public void updateSpeedUp() {
        mDownloadingView.updateSpeedUp();
    }

    public interface OnBatchSelectListener {
        void onBatchSelect(boolean isSelect);
    }

    @Override
    public void onSpeedUpCountDown(long current) {
        setCountDownText(current);
    }

    /**
     * While a speed-up runs, both buttons hide and the "accelerating" text shows; otherwise the
     * finish text is chosen from the ad quota.
     */
    private void setCountDownText(long current) {
        if (SpeedUp.getInstance().isSpeedUp()) {
            mTvSpeedUp.setText(getResources().getString(R.string.accelerating_now));
            tvSpeedUpBtn.setVisibility(View.GONE);
            tvSpeedProBtn.setVisibility(View.GONE);
        } else {
            setCounDownFinishText();
        }
    }

    /**
     * With ads still allowed the speed-up button shows; once the quota is used up only the pro
     * upgrade button shows.
     */
    private void setCounDownFinishText() {
        if (SpeedUp.getInstance().canLoadSpeedAds()) {
            tvSpeedUpBtn.setVisibility(View.VISIBLE);
            tvSpeedProBtn.setVisibility(View.GONE);
            mTvSpeedUp.setText(getResources().getString(R.string.speed_up_short));
        } else {
            tvSpeedUpBtn.setVisibility(View.GONE);
            tvSpeedProBtn.setVisibility(View.VISIBLE);
            mTvSpeedUp.setText(getResources().getString(R.string.accelerating_end));
        }

    }

    /**
     * Batch mode is judged by which title bar is visible.
     */
    public boolean batchSelectShow() {
        return mBatchSelectTitle.getVisibility()==View.VISIBLE;
    }

    @Override
    public void onCountDownFinish() {
        setCounDownFinishText();
    }

    public void removeSpeedUpListener() {
        SpeedUp.getInstance().removeSpeedUpListener(this);
    }

    public void setListener(OnBatchSelectListener listener) {
        this.listener = listener;
    }

    /**
     * After reconnecting, all three pages refresh their lists; a disconnect changes nothing.
     */
    @Override
    public void onNetReConnect() {
        mDownloadingView.notifyAdapter();
        mMusicView.notifyAdapter();
        mVideoView.notifyAdapter();
    }
    public void upDateADNotify(){
        mDownloadingView.notifyAdapter();
    }

    @Override
    public void onNetWorkDisconnect() {

    }
}
