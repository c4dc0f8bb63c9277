package com.belritra.dorimezon.presenter.guideconfig;

public interface GuideConfigView {
    /**
     * A ResponseBean whose data is the guide config; on the main thread.
     */
    void onGuideConfigResponse(Object response);
}
