/*
 * Loads the teacher assignment web page without an action bar. The URL takes the logged-in user's
 * id at construction, so login must come first.
 */
package com.valdavio.littleant.ui.fragment;

import com.valdavio.littleant.App;
import com.valdavio.littleant.WebViewFragment;
import com.valdavio.littleant.app.WatchApp;

public class TeacherAssigmentWebViewFragment extends WebViewFragment {
    public TeacherAssigmentWebViewFragment() {
        super("http://" + WatchApp.MOBILE_DOMAIN + ":8089/#/teacherAssignment?userId=" + App.getInstance().getLoginUsers().getColUid());
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }
}
