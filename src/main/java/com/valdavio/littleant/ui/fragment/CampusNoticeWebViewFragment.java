/*
 * Opens the schoolPush page of the mobile web app on port 8089, with the logged-in user's colUid
 * as userId, in a web view fragment without an action bar.
 */
package com.valdavio.littleant.ui.fragment;

import com.valdavio.littleant.App;
import com.valdavio.littleant.WebViewFragment;
import com.valdavio.littleant.app.WatchApp;

public class CampusNoticeWebViewFragment extends WebViewFragment {
    public CampusNoticeWebViewFragment() {
        super("http://" + WatchApp.MOBILE_DOMAIN + ":8089/#/schoolPush?userId=" + App.getInstance().getLoginUsers().getColUid());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
