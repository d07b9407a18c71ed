/*
 * Opens the ranking-list page for the logged-in user in a web view with no action bar.
 */
package com.valdavio.littleant.ui.fragment;

import com.valdavio.littleant.App;
import com.valdavio.littleant.app.WatchApp;

public class LeaderBoardWebViewFragment extends WearWebViewFragment {

    public LeaderBoardWebViewFragment() {
        // The URL, user id included, is fixed when the fragment is constructed.
        super("http://" + WatchApp.MOBILE_DOMAIN + ":8089/#/rankingList?userId=" + App.getInstance().getLoginUsers().getColUid());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

}
