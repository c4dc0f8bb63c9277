package com.belritra.dorimezon.presenter.guideconfig;

import android.app.Activity;

import com.belritra.dorimezon.LinkApplication;
import com.belritra.dorimezon.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.kcode.lib.bean.ResponseBean;
import com.kcode.lib.log.L;
import com.kcode.lib.presenter.base.KyoBasePresenter;
import com.yolanda.nohttp.NoHttp;

import java.util.function.Consumer;

public class GuideConfigPresenter extends KyoBasePresenter {
    private final GuideConfigView view;

    public GuideConfigPresenter(GuideConfigView view) {
        this.view = view;
    }

    /**
     * Asks the app's server for the guide config; its answer, with the data read as type, goes to
     * the view.
     */
    public void getGuideConfig(Activity activity, Class<?> type) {
        request(activity, R.string.guide_config_url, type, "guideConfig", view::onGuideConfigResponse);
    }

    /**
     * Asks the app's server at the path resource. Its answer, with the data read as type, goes to
     * onAnswer unless the activity is finishing; a failed request or an answer that is not JSON is
     * only logged under tag.
     */
    public static void request(Activity activity, int path, Class<?> type, String tag, Consumer<ResponseBean> onAnswer) {
        NoHttp.requestString(LinkApplication.getApplication().makeEntireUrl(path), new NoHttp.OnResponseListener() {
            @Override
            public void onSucceed(String body) {
                try {
                    Gson gson = new Gson();
                    JsonObject json = gson.fromJson(body, JsonObject.class);
                    ResponseBean bean = new ResponseBean(gson.fromJson(json.get("code"), ResponseBean.CodeBean.class),
                            gson.fromJson(json.get("data"), type));
                    if (!activity.isFinishing()) {
                        onAnswer.accept(bean);
                    }
                } catch (JsonParseException e) {
                    L.e(tag, e.getMessage());
                }
            }

            @Override
            public void onFailed(Exception exception) {
                L.e(tag, exception.getMessage());
            }
        });
    }
}
