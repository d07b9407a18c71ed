/*
 * Opens the watch-position page for the logged-in user in a web view with no action bar.
 */
package com.valdavio.littleant.ui.fragment;

import com.valdavio.littleant.App;
import com.valdavio.littleant.app.WatchApp;

public class LocationWebViewFragment extends WearWebViewFragment {
    public LocationWebViewFragment() {
        // The user id is read once, at creation.
        super("http://" + WatchApp.MOBILE_DOMAIN + ":8089/#/watchPosition?userId=" + App.getInstance().getLoginUsers().getColUid());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
