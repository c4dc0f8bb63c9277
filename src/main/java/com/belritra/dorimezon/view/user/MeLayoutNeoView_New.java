/*
 * Builds the "me" screen as a custom RelativeLayout that inflates its layout, finds its child
 * views, and fills them from the current user and a remotely loaded guide config. The constructor
 * only inflates and looks up views. setActivity must be called next: it sets up the title bar,
 * fills the user section through initData, and creates the other-apps grid and the click handlers,
 * all of which need the host activity. loadGuideConfig asks the presenter for the config, whose
 * response arrives in onGuideConfigResponse and sets the other-apps list and topUrl. onTitleRight
 * reads topUrl and the banner given to setBannerEntity.
 */
package com.belritra.dorimezon.view.user;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.MainActivity;
import com.belritra.dorimezon.R;
import com.belritra.dorimezon.business.DownloadLimit;
import com.belritra.dorimezon.config.DataTrace;
import com.belritra.dorimezon.custom.PresentView;
import com.belritra.dorimezon.custom.text.CustomTextSkinView;
import com.belritra.dorimezon.custom.title.CustomTitleSkinView;
import com.belritra.dorimezon.custom.title.PlaylistTitleView_Me;
import com.belritra.dorimezon.entity.BannerEntity;
import com.belritra.dorimezon.entity.BehaviorBean;
import com.belritra.dorimezon.entity.BroadcastEntity;
import com.belritra.dorimezon.entity.GuideEntity;
import com.belritra.dorimezon.entity.user.UserEntity;
import com.belritra.dorimezon.multiLanguage.MultiLanguages;
import com.belritra.dorimezon.music.player.PlayerServicePlus;
import com.belritra.dorimezon.presenter.guideconfig.GuideConfigPresenter;
import com.belritra.dorimezon.presenter.guideconfig.GuideConfigView;
import com.belritra.dorimezon.router.IntentHelper;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.utils.GooglePlayUtils;
import com.belritra.dorimezon.utils.share.ShareUtils;
import com.belritra.dorimezon.view.base.KyoBaseActivity;
import com.belritra.dorimezon.view.user.adapter.MeOurAppAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.kcode.lib.bean.ResponseBean;
import com.kcode.lib.utils.ButtonUtil;
import com.kcode.lib.utils.StatusBarUtils;
import com.kcode.lib.utils.StringUtil;
import com.kcode.lib.utils.http.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MeLayoutNeoView_New extends RelativeLayout implements CustomTitleSkinView.TitleListener, GuideConfigView {

    /**
     * Holds the most recently constructed instance, assigned in the constructor. It stays null
     * until one is built, and each new instance replaces the last.
     */
    private static MeLayoutNeoView_New meLayoutView;

    private Context mContext;

    private Activity mActivity;

    private BannerEntity bannerEntity;

    /**
     * An empty value makes title-bar slot 1 open the purchase page. onGuideConfigResponse replaces
     * it with the config's top URL.
     */
    private String topUrl = "";

    /**
     * Returns the last constructed instance, or null if none has been built yet.
     */
    public static MeLayoutNeoView_New Instance() {
        return meLayoutView;
    }

    /**
     * This two-argument constructor is the one used when the view is inflated from XML. mActivity
     * stays null here, so nothing that opens a screen works until setActivity is called.
     */
    public MeLayoutNeoView_New(Context context, AttributeSet attrs) {
    super(context, attrs);
    meLayoutView = this;
    mContext = context;
    init();
}

    private PlaylistTitleView_Me titleView;
    private ConstraintLayout csUserInfo;
    private ImageView ivCover;
    private CustomTextSkinView tvUserName;
    private CustomTextSkinView tvUserEmail;
    private ImageView ivUserVipGo;
    private Layer layerUserInfo;
    private View viewPro;
    private ImageView ivUserVip;
    private CustomTextSkinView tvLifeTag;
    private CustomTextSkinView tvUpgrade;
    private LinearLayout llMeOperate;
    private RelativeLayout rlPresent;
    private PresentView ivPresent;
    private RelativeLayout rlToBuy;
    private ImageView ivDiamond;
    private CustomTextSkinView tvUserPackageTime;
    private RelativeLayout rlShare;
    private ImageView ivShare;
    private CustomTextSkinView tvSettings;
    private CustomTextSkinView tvShareApp;
    private CustomTextSkinView tvHelperCenter;
    private CustomTextSkinView tvAbout;
    private LinearLayout llOtherApp;
    private RecyclerView rvOtherApp;
    private CustomTextSkinView tvOtherApp;

    /**
     * Field initializers run right after super() and before the constructor body, so the presenter
     * exists by the time init runs. It gets this view as its GuideConfigView callback.
     */
    GuideConfigPresenter guideConfigPresenter = new GuideConfigPresenter(this);

    /**
     * Inflates layout_me_neo_new with this view as the root, then caches each child. findViewById
     * returns null for an id missing from that layout, and the later setText or setOnClickListener
     * call on that field would throw.
     */
    public void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_me_neo_new, this);

        //titlebar
        titleView = findViewById(R.id.title_view);
        //user info
        csUserInfo = findViewById(R.id.cs_user_info);
        ivCover = findViewById(R.id.iv_cover);
        tvUserName = findViewById(R.id.tv_user_name);
        tvUserEmail = findViewById(R.id.tv_user_email);
        ivUserVipGo = findViewById(R.id.iv_user_vip_go);
        layerUserInfo = findViewById(R.id.layer_user_info);
        viewPro = findViewById(R.id.view_pro);
        ivUserVip = findViewById(R.id.iv_user_vip);
        tvLifeTag = findViewById(R.id.tv_life_tag);
        tvUpgrade = findViewById(R.id.tv_upgrade);
        tvUserPackageTime = findViewById(R.id.tv_user_package_time);
        //operate
        llMeOperate = findViewById(R.id.ll_me_operate);
        rlPresent = findViewById(R.id.rl_present);
        ivPresent = findViewById(R.id.iv_present);
        rlToBuy = findViewById(R.id.rl_to_buy);
        ivDiamond = findViewById(R.id.iv_diamond);
        rlShare = findViewById(R.id.rl_share);
        ivShare = findViewById(R.id.iv_share);
        //arrow item
        tvSettings = findViewById(R.id.tv_settings);
        tvShareApp = findViewById(R.id.tv_share_app);
        tvHelperCenter = findViewById(R.id.tv_helper_center);
        tvAbout = findViewById(R.id.tv_about);
        //other app
        llOtherApp = findViewById(R.id.ll_other_app);
        rvOtherApp = findViewById(R.id.rv_other_app);
        tvOtherApp = findViewById(R.id.tv_other_app);
    }

    /**
     * The order of calls matters. The title is set up first, then initData(false) fills the user
     * section, then initAdapter and initListener attach handlers. These handlers pass mActivity to
     * IntentHelper, so this assignment must happen before them.
     */
    public void setActivity(Activity activity) {
        mActivity = activity;

        titleView.setTitleListener(this);
        titleView.setTitle(MultiLanguages.getLanguageString(mContext,
                MultiLanguages.getAppLanguage(mContext),
                R.string.me));

        // Casts the activity to KyoBaseActivity, so passing any other Activity type throws
        // ClassCastException. When immersion is on, the status bar height is added as padding to
        // the title bar.
        if (((KyoBaseActivity)activity).showImmersion()) {
            StatusBarUtils.setHeightAndPadding(mActivity, titleView.getTitleBar());
        }

        titleView.setBackIcon(0, 0, 0, 0);

        // Chooses the play icon colour. If the follow-system preference is stored, the current
        // configuration decides. Otherwise an explicit NIGHT_MODE preference means white, and
        // anything else means black.
        if (SharedPreferencesUtils.getKey(activity, "NIGHT_MODE_FOLLOW_SYSTEM").equals("NIGHT_MODE_FOLLOW_SYSTEM")) {
            // Masking uiMode with UI_MODE_NIGHT_MASK keeps only the night bits. These equal
            // UI_MODE_NIGHT_YES when the system is in dark mode, which gives the white icon.
            if ((activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                titleView.setOperateIcon(0, 0, R.drawable.ic_to_play_white, 0);
            } else {
                titleView.setOperateIcon(0, 0, R.drawable.ic_to_play_black, 0);
            }
        } else if (SharedPreferencesUtils.getKey(activity, "NIGHT_MODE").equals("NIGHT_MODE")){
            titleView.setOperateIcon(0, 0, R.drawable.ic_to_play_white, 0);
        } else {
            titleView.setOperateIcon(0, 0, R.drawable.ic_to_play_black, 0);
        }

        initData(false);
        initAdapter();
        initListener();
    }

    /**
     * Does nothing until setActivity has run. The presenter was built with this view, and
     * onGuideConfigResponse is this class's GuideConfigView callback.
     */
    public void loadGuideConfig() {
        if (mActivity != null) {
            guideConfigPresenter.getGuideConfig(mActivity, GuideEntity.class);
        }
    }

    private MeOurAppAdapter meOurAppAdapter;
    /**
     * Skipped while mActivity is null. In that case meOurAppAdapter stays null, and
     * onGuideConfigResponse then skips filling the list.
     */
    private void initAdapter() {
        if (mActivity != null) {
            // Two columns, so apps are laid out in pairs across each row.
            GridLayoutManager rvOutAppLayoutManager = new GridLayoutManager(mActivity, 2);
            rvOtherApp.setLayoutManager(rvOutAppLayoutManager);

            meOurAppAdapter = new MeOurAppAdapter(R.layout.item_me_our_app, mActivity);
            rvOtherApp.setAdapter(meOurAppAdapter);

            meOurAppAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // getItem may return null, which the check below handles along with an empty
                    // URL.
                    GuideEntity.MyBean.BottomBean.AppsBean item = meOurAppAdapter.getItem(position);
                    if (null != item && !TextUtils.isEmpty(item.getUrl())) {
                        // The checks run in order. The two listed package names match first. Then
                        // any other Play Store URL is opened by its id query parameter, and
                        // anything else opens in the in-app web view. All three Play cases send
                        // the same referrer string.
                        if (item.getUrl().contains("com.vocalremover.coolo")) {
                            GooglePlayUtils.openAppInGooglePlay(mActivity,
                                    "com.vocalremover.coolo",
                                    "&referrer=utm_source%3Ddoremi%26utm_medium%3Dbutton%26utm_content%3Dme_remover");
                        } else if (item.getUrl().contains("com.aimusic.doremi")) {
                            GooglePlayUtils.openAppInGooglePlay(mActivity,
                                    "com.aimusic.doremi",
                                    "&referrer=utm_source%3Ddoremi%26utm_medium%3Dbutton%26utm_content%3Dme_remover");
                        } else if (item.getUrl().contains("play.google.com/store/apps/")) {
                            String googlePlayId = Uri.parse(item.getUrl()).getQueryParameter("id");
                            GooglePlayUtils.openAppInGooglePlay(mActivity,
                                    googlePlayId,
                                    "&referrer=utm_source%3Ddoremi%26utm_medium%3Dbutton%26utm_content%3Dme_remover");
                        } else {
                            IntentHelper.toWeb(mActivity, item.getUrl());
                        }
                    }
                }
            });
        }
    }

    /**
     * Each handler reads mActivity when it is clicked, not when it is attached.
     */
    private void initListener() {
        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataTrace.formatDataTrace("me_%s", "upgrade_to_pro", null);
                IntentHelper.toPriceSchema(mActivity, LinkApplication.getApplication().makeEntireUrl(R.string.buy_url), "", "", 1);
            }
        });

        tvSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.toSetting(mActivity);
            }
        });

        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a tap that follows the previous one too quickly, so the share sheet and
                // tracking event fire once.
                if (ButtonUtil.isFastDoubleClick()) {
                    return;
                }
                DataTrace.dataTrace(getContext(), "me_share_click", null);
                String title = "Share";
                String extra = getResources().getString(R.string.belritra_app_text);
                ShareUtils.shareText(mActivity, title, extra);
                // Relies on MainActivity.Instance() being non-null whenever this screen is
                // clicked.
                MainActivity.Instance().setCouponDialogCoupon("", "", "me_copy_click");
            }
        });

        tvHelperCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.toHelpCenter(mActivity, LinkApplication.getApplication().makeEntireUrl(R.string.me_help_url), getResources().getString(R.string.me_help_center));
            }
        });

        tvAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentHelper.toAbout(mActivity);
            }
        });
    }

    /**
     * Fills the user section for either a logged-in user or a guest. setActivity calls it with
     * false. A caller passes true after a login, which also sets MainActivity flags and shows its
     * follow-up dialogs. The layerUserInfo click handler is replaced on every call.
     */
    public void initData(boolean fromLogin) {
        if (null != LinkApplication.getApplication().getUserInfo()) {
            UserEntity userInfo = LinkApplication.getApplication().getUserInfo();

            tvUserName.setText(userInfo.getUsername());
            tvUserEmail.setText(userInfo.getEmail());

            // For a non-pro user, showFreeTrialAndDownload writes the download quota into
            // tvUserEmail, overwriting the email set just above.
            if (userInfo.isPro()) {
                tvLifeTag.setText(getResources().getString(R.string.package_plan));
                tvUpgrade.setVisibility(GONE);
                tvUserPackageTime.setVisibility(VISIBLE);
                tvUserPackageTime.setText(userInfo.getPackageX());
            } else {
                tvUpgrade.setVisibility(VISIBLE);
                tvLifeTag.setText(getResources().getString(R.string.unlock_download));
                tvUserPackageTime.setVisibility(GONE);
                showFreeTrialAndDownload();
            }

            // Sets buyLogin and requestUser to true and shows the get-started dialog when
            // order_notice is set. For a pro user whose pwd_type is "password" or "reset",
            // buyLogin goes back to false, the get-started dialog is shown, and the matching
            // password dialog receives the user.
            if (fromLogin) {
                MainActivity.Instance().setBuyLogin(true);
                MainActivity.Instance().setRequestUser(true);
                if (userInfo.isOrder_notice()) {
                    MainActivity.Instance().showGetStartDialog();
                }

                if (userInfo.isPro() && userInfo.getPwd_type().equals("password")) {
                    MainActivity.Instance().setBuyLogin(false);
                    MainActivity.Instance().showGetStartDialog();
                    MainActivity.Instance().showSetPasswordDiaolg(userInfo);
                    MainActivity.Instance().setUserEntity(userInfo);
                }
                if (userInfo.isPro() && userInfo.getPwd_type().equals("reset")) {
                    MainActivity.Instance().setBuyLogin(false);
                    MainActivity.Instance().showGetStartDialog();
                    MainActivity.Instance().showReSetPasswordDiaolg(userInfo);
                    MainActivity.Instance().setUserEntity(userInfo);
                }
            }

            layerUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentHelper.toAccountSetting(mActivity);
                }
            });

        } else {
            // The guest branch sets no email. showFreeTrialAndDownload below fills tvUserEmail
            // with the quota text instead.
            tvUserPackageTime.setVisibility(GONE);
            tvUserName.setText(getResources().getString(R.string.log_in_sign_up));
            tvLifeTag.setText(getResources().getString(R.string.unlock_download));

            layerUserInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentHelper.toLogin(mActivity);
                }
            });

            tvUpgrade.setVisibility(VISIBLE);

            showFreeTrialAndDownload();

        }

        // Runs in both branches, so the arrow next to the user info is shown whether or not anyone
        // is logged in.
        ivUserVipGo.setVisibility(VISIBLE);
    }

    /**
     * Takes the remaining count from DownloadLimit and builds the quota text against a fixed total
     * of 5. For example, restCount 3 gives "3/5 " followed by the times string. That string is
     * inserted into the total_downloads format string.
     */
    private void showFreeTrialAndDownload(){
        int restCount = DownloadLimit.getInstance().getRestDownloadCount();
        String totalDownloadsCount = getResources().getString(R.string.total_downloads);
        String restDownloadText =  restCount + "/5 " + getResources().getString(R.string.times);
        String dataDownloadText  = String.format(totalDownloadsCount,restDownloadText);
        // Colours the last restDownloadText.length() characters of the formatted text. This
        // matches the inserted count only when the placeholder ends the total_downloads string.
        // For example, text of length 30 with a 9-character insert gives the span 21 to 30.
        tvUserEmail.setText(StringUtil.getColorSpannable(getResources().getColor(R.color.skin_5c5c5c), dataDownloadText, dataDownloadText.length() - restDownloadText.length(), dataDownloadText.length()));

        String featureSpannableText = mContext.getString(R.string.Unlock_features_mon);
        int start = featureSpannableText.indexOf("1.67");
        int end = start+4;
        SpannableString spannableString = new SpannableString(featureSpannableText);
        spannableString.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void refreshStatus(PlayerServicePlus playerService) {

    }

    /**
     * Stores the banner that loadActivity reads. Until this is called, loadActivity returns at
     * once.
     */
    public void setBannerEntity(BannerEntity bannerEntity){
        this.bannerEntity = bannerEntity;
    }

    @Override
    public void onTitleLeft() {
    }

    /**
     * Maps title-bar slots to actions: 0 opens the music player, 1 opens the upgrade or sale
     * target, and 2 opens the banner activity. Any other position does nothing.
     */
    @Override
    public void onTitleRight(int position) {
        switch (position) {
            case 0:
                IntentHelper.showMusicPlayer(mActivity);
                break;
            case 1:
                DataTrace.formatDataTrace("me_%s", "upgrade_to_pro", null);
                // With no topUrl from the config, slot 1 opens the purchase page. Otherwise topUrl
                // is routed like an other-apps item, but with an empty referrer.
                if (TextUtils.isEmpty(topUrl))
                    IntentHelper.toPriceSchema(mActivity, LinkApplication.getApplication().makeEntireUrl(R.string.buy_url), "", "", 1);
                else {
                    if (topUrl.contains("com.vocalremover.coolo")) {
                        GooglePlayUtils.openAppInGooglePlay(mActivity, "com.vocalremover.coolo", "");
                    } else if (topUrl.contains("com.aimusic.doremi")) {
                        GooglePlayUtils.openAppInGooglePlay(mActivity, "com.aimusic.doremi", "");
                    } else if (topUrl.contains("play.google.com/store/apps/")) {
                        String googlePlayId = Uri.parse(topUrl).getQueryParameter("id");
                        GooglePlayUtils.openAppInGooglePlay(mActivity, googlePlayId, "");
                    } else {
                        IntentHelper.toWeb(mActivity, topUrl);
                    }
                }
                break;
            case 2:
                loadActivity("me_activity_click_upgrade", "me_activity_click", "me_activity_show");
                break;
        }
    }

    /**
     * Uses only the first broadcast of the stored banner. It acts only when that broadcast's
     * behavior data is a JSON object. It returns quietly when there is no banner or the broadcast
     * list is empty.
     */
    public void loadActivity(String upgradePram, String activityPram, String showPram) {
        if (null == bannerEntity) {
            return;
        }
        if (!bannerEntity.getBroadcasts().isEmpty()) {
            BroadcastEntity broadcastEntity = bannerEntity.getBroadcasts().get(0);
            if (null != broadcastEntity) {
                BehaviorBean bean = broadcastEntity.getBehavior();
                if (bean != null && JsonUtils.isJSONObject(bean.getData())) {
                    try {
                        JSONObject jsonObject = new JSONObject(bean.getData());
                        // optBoolean yields false when "data1" is missing. That flag is passed to
                        // MainActivity's web dialog along with the behavior URL.
                        boolean data = jsonObject.optBoolean("data1");

                        MainActivity.Instance().loadWebDialog(bean.getUrl(), data, "me_activity_click_upgrade", "me_activity_click");
                        DataTrace.dataTrace(mActivity, "me_activity_show", null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Casts the response to ResponseBean and acts only when the error code is "00000". With any
     * other code, the other-apps section and title sale item keep their current state.
     */
    @Override
    public void onGuideConfigResponse(Object response) {
        ResponseBean responseBean = (ResponseBean) response;
        if (responseBean.getCode().getError().equals("00000")) {
            GuideEntity entity = (GuideEntity) responseBean.getData();
            GuideEntity.MyBean.BottomBean bottomBean = entity.getMy().getBottom();

            // Shows or hides the whole other-apps block. The list is refreshed only if initAdapter
            // has already created the adapter.
            if (bottomBean.isShow()) {
                llOtherApp.setVisibility(VISIBLE);
                tvOtherApp.setText(bottomBean.getTitle());
                if (null != meOurAppAdapter) {
                    meOurAppAdapter.setNewData(bottomBean.getApps());
                }
            } else {
                llOtherApp.setVisibility(GONE);
            }

            // When the top item is hidden, topUrl keeps any earlier value, so slot 1 in
            // onTitleRight still uses it.
            if (entity.getMy().getTop().isShow()) {
                titleView.showMeSale(entity.getMy().getTop().getImg());
                // onTitleRight reads this for slot 1.
                topUrl = entity.getMy().getTop().getUrl();
            } else {
                titleView.hideMeSale();
            }
        }
    }

}
