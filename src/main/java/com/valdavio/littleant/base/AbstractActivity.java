package com.valdavio.littleant.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

/**
 * Lets the fragment in the content view handle the back key first.
 */
public abstract class AbstractActivity extends FragmentActivity {

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).back()) return;
        // The last entry is the screen itself, so popping it would leave an empty window.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
