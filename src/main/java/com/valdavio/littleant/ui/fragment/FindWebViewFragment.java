/*
 * Shows the articleList page of the mobile web app on port 8089 without an action bar, with the
 * login user's colUid and colPasswd values in the query string.
 */
package com.valdavio.littleant.ui.fragment;

import com.valdavio.littleant.App;
import com.valdavio.littleant.app.WatchApp;

public class FindWebViewFragment extends WearWebViewFragment {
    public FindWebViewFragment() {
        super("http://" + WatchApp.MOBILE_DOMAIN + ":8089/#/articleList?id=" + App.getInstance().getLoginUsers().getColUid()
                + "&password=" + App.getInstance().getLoginUsers().getColPasswd());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
