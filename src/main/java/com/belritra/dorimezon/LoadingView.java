/*
 * A full-screen overlay that switches a host screen between loading, content, failure and no-data
 * states, and offers search and download help actions. Constructors inflate an
 * orientation-specific layout into the view itself and look up its children. They wire click
 * handlers that forward to an optional LoadingViewListener or open other screens, and pick day or
 * night artwork. For non-pro users they also attach a Unity banner. Callers then drive the state
 * through the show methods. The progress style must be set with setProgressHorizental before
 * showLoading or showProgress reads it.
 */
package com.belritra.dorimezon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belritra.dorimezon.config.DataTrace;
import com.belritra.dorimezon.custom.radius.RadiusLinearLayout;
import com.belritra.dorimezon.custom.text.CustomTextSkinView;
import com.belritra.dorimezon.custom.text.GradientTextSkinView;
import com.belritra.dorimezon.router.IntentHelper;
import com.belritra.dorimezon.share.SharedPreferencesUtils;
import com.belritra.dorimezon.view.base.BaseLinkActivity;
import com.belritra.dorimezon.view.library.LibraryActivity;
import com.belritra.dorimezon.view.user.ContactFeedbackActivity;
import com.kcode.lib.log.L;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.youth.banner.Banner;

public class LoadingView extends RelativeLayout {


    protected CustomTextSkinView mTvLoadingTip;
    protected CustomTextSkinView mTvFirstTip;
    protected CustomTextSkinView mTvSecondTip;

    protected CustomTextSkinView mTvRetry;
    protected CustomTextSkinView mTvErrorTip;
    protected CustomTextSkinView mTvErrorTip2;
    protected RelativeLayout mRelativeLayoutLoading;
    protected LinearLayout mLlRetry;
    protected LinearLayout mLlNoData;
    protected RadiusLinearLayout mLlRetryBtn;
    protected ProgressBar mProgress;
    protected ProgressBar mProgressHorizental;
    protected LoadingViewListener mListener;
    protected ImageView mIvRetry;
    protected ImageView mIvNoData;
    protected ImageView mIvError;
    protected CustomTextSkinView mTvNoDataTip3;
    protected GradientTextSkinView mBtnNoData;
    protected TextView tvHowDownload;
    protected TextView tvDownloadFeedback;
    private TextView tvSearchRetry;
    private TextView tvSearchFeedback;
    private TextView tvSearchHelp;
    private RelativeLayout rlLoadingParentAd;
    private RelativeLayout rlLoadingAd;
    private Banner bannerLoading;
    private ImageView ivLoadingAdClose;
    /**
     * Defaults to false, which selects the spinning indicator; when true, the horizontal bar is
     * shown and showProgress takes effect.
     */
    protected boolean progressHorizental;
    /**
     * Kept so that initView and initRetryText can read preferences and the current uiMode; each
     * constructor assigns it before calling initView.
     */
    private Context mContext;

    public LoadingView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * The listener may stay null; every forwarding click handler checks for null and then does
     * nothing.
     */
    public void setListener(LoadingViewListener listener) {
        mListener = listener;
    }

    /**
     * Picks the layout from the current configuration: a landscape orientation gives
     * view_loading_landscape, and portrait or undefined gives view_loading. Subclasses can
     * override this to supply another layout, as long as it contains every id that initView looks
     * up.
     */
    protected int getLayout(Context context) {
        int layout;
        android.content.res.Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            layout = R.layout.view_loading_landscape;
        } else {
            layout = R.layout.view_loading;
        }
        return layout;
    }

    /**
     * Inflates the layout, binds child views, installs click handlers, picks day or night images
     * and starts the banner. The layout must contain every id looked up here, because the handlers
     * and later show calls use them without null checks.
     */
    private void initView(Context context) {
        LayoutInflater inflater = null;
        View view = null;

        android.content.res.Configuration mConfiguration = context.getResources().getConfiguration();
        int ori = mConfiguration.orientation;

        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            inflater = LayoutInflater.from(context);
            // Inflating with this as root attaches the children directly and returns this view, so
            // the findViewById calls below search this overlay.
            view = inflater.inflate(getLayout(context), this);
        } else {
            inflater = LayoutInflater.from(context);
            view = inflater.inflate(getLayout(context), this);
        }

        mRelativeLayoutLoading = view.findViewById(R.id.rl_progress_bar);
        mProgressHorizental = view.findViewById(R.id.progress_bar_horizental);
        mProgress = view.findViewById(R.id.progress_bar);
        mLlRetry = view.findViewById(R.id.ll_retry);
        mLlNoData = view.findViewById(R.id.ll_no_data);
        mLlRetryBtn = view.findViewById(R.id.ll_retry_btn);
        mTvFirstTip = view.findViewById(R.id.tv_first_tip);
        mTvSecondTip = view.findViewById(R.id.tv_second_tip);
        mTvLoadingTip = view.findViewById(R.id.tv_loading_text);
        mTvErrorTip = view.findViewById(R.id.tv_tip);
        mTvErrorTip2 = view.findViewById(R.id.tv_tip2);
        mTvRetry = view.findViewById(R.id.tv_retry);
        mIvRetry = view.findViewById(R.id.iv_retry);
        mIvNoData = view.findViewById(R.id.iv_no_data_bg);
        mIvError = view.findViewById(R.id.iv_error);
        mTvNoDataTip3 = view.findViewById(R.id.tv_third_tip);
        mBtnNoData = view.findViewById(R.id.btnNoData);
        tvHowDownload = view.findViewById(R.id.tv_how_download);
        tvDownloadFeedback = view.findViewById(R.id.tv_download_feedback);
        tvSearchRetry = view.findViewById(R.id.tv_search_retry);
        tvSearchFeedback = view.findViewById(R.id.tv_search_feedback);
        tvSearchHelp = view.findViewById(R.id.tv_search_help);
        rlLoadingParentAd = view.findViewById(R.id.rl_loading_parent_ad);
        rlLoadingAd = view.findViewById(R.id.rl_loading_ad);
        bannerLoading = view.findViewById(R.id.banner_loading);
        ivLoadingAdClose = view.findViewById(R.id.iv_loading_ad_close);
        mLlRetryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFailedClickListener();
                }
            }
        });
        mBtnNoData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNoDataClick();
                }
            }
        });
        tvSearchRetry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchRetryClick();
                }
            }
        });
        tvSearchFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchFeedBackClick();
                }
            }
        });
        tvSearchHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the help center with a full URL built by the application from a string
                // resource, and titles it with the help-center string.
                IntentHelper.toHelpCenter(context, LinkApplication.getApplication().makeEntireUrl(R.string.me_help_open_noresult), getResources().getString(R.string.me_help_center));
            }
        });
        tvHowDownload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataTrace.dataTrace(context, "library_no_files_how_to_dl", null);
                // The stored flag is cleared before navigating, so only the first tap opens the
                // how-to-download guide. Later taps go to the main screen when hosted in
                // LibraryActivity, and otherwise switch the running MainActivity to its discover
                // page.
                if (SharedPreferencesUtils.getIsShowDownload(getContext())) {
                    SharedPreferencesUtils.setIsShowDownload(getContext(), false);
                    IntentHelper.toHowDownload(context, 0);
                } else {
                    if (context instanceof LibraryActivity) {
                        IntentHelper.toMain(context);
                    } else {
                        MainActivity.Instance().toDiscover();
                    }
                }
            }
        });

        tvDownloadFeedback.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DataTrace.dataTrace(context, "library_no_files_feedback", null);
                Intent intent = new Intent(context, ContactFeedbackActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(intent);
            }
        });

        ivLoadingAdClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting context must be a BaseLinkActivity, otherwise this cast throws
                // ClassCastException on tap.
                BaseLinkActivity activity = (BaseLinkActivity) getContext();
                activity.showRemoveAdDiaolg("library_");
            }
        });

        // Three-way theme choice: the follow-system setting defers to the uiMode night bits, an
        // explicit night setting forces the night images, and anything else uses the day images.
        // For example, follow-system on a device in dark mode yields hint_network_error_night and
        // hint_no_search_data_night.
        if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE_FOLLOW_SYSTEM").equals("NIGHT_MODE_FOLLOW_SYSTEM")) {
            if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                mIvError.setImageResource(R.drawable.hint_network_error_night);
                mIvNoData.setImageResource(R.drawable.hint_no_search_data_night);
            } else {
                mIvError.setImageResource(R.drawable.hint_network_error);
                mIvNoData.setImageResource(R.drawable.hint_no_search_data);
            }
        } else if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mIvError.setImageResource(R.drawable.hint_network_error_night);
            mIvNoData.setImageResource(R.drawable.hint_no_search_data_night);
        } else {
            mIvError.setImageResource(R.drawable.hint_network_error);
            mIvNoData.setImageResource(R.drawable.hint_no_search_data);
        }

        // The banner is only created for non-pro users; pro users never get a BannerView added.
        if (!LinkApplication.getApplication().isPro()) {
            initBanner(context);
        }
    }

    /**
     * Unity's BannerView needs an Activity, so nothing is loaded when the view is built with
     * another kind of context. The requested size comes from two dimension resources converted to
     * pixels and truncated to int. Loading starts before the view is attached to the container,
     * and the outcome arrives through bannerListener.
     */
    private void initBanner(Context context) {
        if (context instanceof Activity) {
            BannerView bannerView = new BannerView((Activity) context, "banner_search", new UnityBannerSize((int) getResources().getDimension(R.dimen.dp320), (int) getResources().getDimension(R.dimen.dp75)));
            bannerView.setListener(bannerListener);
            bannerView.load();
            rlLoadingAd.addView(bannerView);
        }
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView reaches initBanner. A successful load shows the ad container and its close button,
     * and a failure hides both. Clicks and leaving the app are ignored.
     */
    private BannerView.IListener bannerListener = new BannerView.IListener() {
        @Override
        public void onBannerLoaded(BannerView bannerView) {
            rlLoadingAd.setVisibility(VISIBLE);
            ivLoadingAdClose.setVisibility(VISIBLE);
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            rlLoadingAd.setVisibility(GONE);
            ivLoadingAdClose.setVisibility(GONE);
        }

        @Override
        public void onBannerClick(BannerView bannerView) {

        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {

        }
    };

    /**
     * Shows the loading panel and hides the no-data and retry panels with INVISIBLE, so they keep
     * their layout space. It then shows either the spinner or the horizontal bar according to
     * progressHorizental, hiding the other with GONE.
     */
    public void showLoading() {
        mRelativeLayoutLoading.setVisibility(View.VISIBLE);
        mLlNoData.setVisibility(View.INVISIBLE);
        mLlRetry.setVisibility(View.INVISIBLE);
        if (progressHorizental == false) {
            mProgress.setVisibility(View.VISIBLE);
            mProgressHorizental.setVisibility(GONE);
        } else {
            mProgress.setVisibility(View.GONE);
            mProgressHorizental.setVisibility(VISIBLE);
        }
    }

    /**
     * Does nothing unless horizontal mode was chosen. In that mode it also makes the loading panel
     * and bar visible, so calling it without a prior showLoading still shows the progress. The
     * value is passed straight to ProgressBar, which clamps it to the bar's min..max range.
     */
    public void showProgress(int progress) {
        if (progressHorizental) {
            mRelativeLayoutLoading.setVisibility(View.VISIBLE);
            mProgress.setVisibility(View.GONE);
            mProgressHorizental.setVisibility(VISIBLE);
            mProgressHorizental.setProgress(progress);
        }
    }

    public void setLoadingBg(int color) {
        mRelativeLayoutLoading.setBackgroundColor(color);
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden panels take no space and the content beneath
     * is fully exposed.
     */
    public void showContentView() {
        mRelativeLayoutLoading.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.GONE);
        mLlRetry.setVisibility(View.GONE);
    }

    /**
     * Changes only the loading and retry panels; the no-data panel keeps whatever visibility it
     * had before.
     */
    public void showFailed() {
        mRelativeLayoutLoading.setVisibility(View.INVISIBLE);
        mLlRetry.setVisibility(View.VISIBLE);
    }

    public void showNoData() {
        mRelativeLayoutLoading.setVisibility(View.INVISIBLE);
        mLlRetry.setVisibility(View.INVISIBLE);
        mLlNoData.setVisibility(View.VISIBLE);
    }

    /**
     * The three search actions are toggled as a set: retry mode shows retry and help, feedback
     * mode shows feedback and help, and channelSearchClose hides all three.
     */
    public void showSearchRetry() {
        tvSearchRetry.setVisibility(VISIBLE);
        tvSearchFeedback.setVisibility(GONE);
        tvSearchHelp.setVisibility(VISIBLE);
    }

    public void showSearchFeedBack() {
        tvSearchRetry.setVisibility(GONE);
        tvSearchFeedback.setVisibility(VISIBLE);
        tvSearchHelp.setVisibility(VISIBLE);
    }

    public void channelSearchClose() {
        tvSearchRetry.setVisibility(GONE);
        tvSearchFeedback.setVisibility(GONE);
        tvSearchHelp.setVisibility(GONE);
    }

    /**
     * LinkMovementMethod makes any ClickableSpan in the given text respond to taps; without it,
     * links in the tip would render but not react.
     */
    public void setErrorTip(CharSequence errorTip) {
        mTvErrorTip.setText(errorTip);
        mTvErrorTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replacing the text hides the retry icon; initRetryText restores both the icon and the
     * default retry string.
     */
    public void setRetryText(CharSequence errorTip) {
        mIvRetry.setVisibility(GONE);
        mTvRetry.setText(errorTip);
    }

    /**
     * Resets the retry area to its defaults and re-applies the same theme choice as initView, but
     * for the error image only. This undoes earlier setRetryText, showThirdTip() or showErrorBg
     * changes.
     */
    public void initRetryText() {
        mIvRetry.setVisibility(VISIBLE);
        mTvRetry.setText(getResources().getString(R.string.retry));
        mTvErrorTip2.setVisibility(View.VISIBLE);
        if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE_FOLLOW_SYSTEM").equals("NIGHT_MODE_FOLLOW_SYSTEM")) {
            if ((mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                mIvError.setImageResource(R.drawable.hint_network_error_night);
            } else {
                mIvError.setImageResource(R.drawable.hint_network_error);
            }
        } else if (SharedPreferencesUtils.getKey(mContext, "NIGHT_MODE").equals("NIGHT_MODE")) {
            mIvError.setImageResource(R.drawable.hint_network_error_night);
        } else {
            mIvError.setImageResource(R.drawable.hint_network_error);
        }

    }

    public void setProgressHorizental(boolean hor) {
        progressHorizental = hor;
    }

    /**
     * The size argument is a dimension resource id, not pixels; for example, a dimension that
     * resolves to 24.5 px sets both width and height to 24. The layout params must be
     * MarginLayoutParams, otherwise the cast throws. Only the spinner is resized, not the
     * horizontal bar.
     */
    public void setProgressSize(int size) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mProgress.getLayoutParams();
        layoutParams.width = (int) getResources().getDimension(size);
        layoutParams.height = (int) getResources().getDimension(size);
        L.e("setProgressSize", layoutParams.width + "," + layoutParams.height);
        mProgress.setLayoutParams(layoutParams);
    }

    public void showFirstTip(CharSequence errorTip) {
        mTvFirstTip.setText(errorTip);
    }

    public void showSecondTip(CharSequence errorTip) {
        mTvSecondTip.setText(errorTip);
    }

    /**
     * SpannableString is also a CharSequence; Java chooses this more specific overload at compile
     * time, and both overloads set the text the same way.
     */
    public void showSecondTip(SpannableString errorTip) {
        mTvSecondTip.setText(errorTip);
    }

    public void showThirdTip(CharSequence errorTip) {
        mTvNoDataTip3.setVisibility(VISIBLE);
        mTvNoDataTip3.setText(errorTip);
    }

    /**
     * Showing the download actions always hides the ad container, whatever the user's pro status.
     */
    public void showDownloadBtn() {
        tvHowDownload.setVisibility(View.VISIBLE);
        tvDownloadFeedback.setVisibility(View.VISIBLE);
        rlLoadingParentAd.setVisibility(GONE);
    }

    /**
     * Hiding the download actions reveals the ad container only for non-pro users. The container's
     * inner banner area stays hidden until a banner actually loads.
     */
    public void goneDownloadBtn() {
        tvHowDownload.setVisibility(View.GONE);
        tvDownloadFeedback.setVisibility(View.GONE);
        if (!LinkApplication.getApplication().isPro()) {
            rlLoadingParentAd.setVisibility(VISIBLE);
        } else {
            rlLoadingParentAd.setVisibility(GONE);
        }

    }

    public void showBtnNoDataTip(CharSequence errorTip) {
        mBtnNoData.setVisibility(VISIBLE);
        mBtnNoData.setText(errorTip);
    }

    /**
     * Takes no text: it hides the second error tip, which initRetryText makes visible again.
     */
    public void showThirdTip() {
        mTvErrorTip2.setVisibility(GONE);
    }

    public void showLoadingTip(CharSequence errorTip) {
        mTvLoadingTip.setVisibility(VISIBLE);
        mTvLoadingTip.setText(errorTip);
    }

    public void hideLoadingTip() {
        mTvLoadingTip.setVisibility(GONE);
    }

    /**
     * Overrides the no-data image chosen at construction; a later theme pass in initView does not
     * run again, so the override stays.
     */
    public void showNoDataBg(int resourceId) {
        mIvNoData.setImageResource(resourceId);
    }

    public void showErrorBg(int resourceId) {
        mIvError.setImageResource(resourceId);
    }

    public void setMovementMethod() {
        mTvSecondTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Tints only the indeterminate drawable of the spinner; the horizontal bar's colour is not
     * changed.
     */
    public void setProgressBarColor(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);
        mProgress.setIndeterminateTintList(colorStateList);
    }

    /**
     * Callbacks fired from the overlay's buttons: retry, the no-data button, search retry and
     * search feedback. Each is skipped when no listener has been set.
     */
    public interface LoadingViewListener {
        void onFailedClickListener();

        void onNoDataClick();

        void onSearchRetryClick();

        void onSearchFeedBackClick();

        void onFeedBackClick();
    }
}
