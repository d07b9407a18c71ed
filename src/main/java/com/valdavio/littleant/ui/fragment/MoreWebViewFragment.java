package com.valdavio.littleant.ui.fragment;

import com.valdavio.littleant.App;
import com.valdavio.littleant.app.WatchApp;

/**
 * The "more" tab: binding a watch and the settings.
 */
public class MoreWebViewFragment extends WearWebViewFragment {
    public MoreWebViewFragment() {
        super("http://" + WatchApp.MOBILE_DOMAIN + ":8089/#/more?userId=" + App.getInstance().getLoginUsers().getColUid());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
