/*
 * Hosts a single WebViewFragment that shows the URL from the "web_url" extra, after starting an
 * update check whose code depends on isHanWangType. The fragment hides the right logo and shows
 * the back logo. When it has an action bar it swaps the logo for an account-exit text that returns
 * result 15 with isFinish set. Clicking the logo finishes and broadcasts "finishSignleActivity".
 * Back presses are ignored when "cancelAble" is false, and any error closes the activity.
 */
package com.valdavio.littleant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.valdavio.littleant.base.BaseActivity;
import com.valdavio.littleant.utils.Updater;

public class WebViewSingleActivity extends LittleAntActivity {

    private String webUrl;
    private boolean cancelAble;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseActivity.isHanWangType(this)) {
            Updater.checkForUpdate(this, 13);
        } else {
            Updater.checkForUpdate(this, 3);
        }
        webUrl = getIntent().getStringExtra("web_url");
        // Defaults to true, so Back works unless the caller passes false.
        cancelAble = getIntent().getBooleanExtra("cancelAble", true);
        WebViewFragment webViewFragment = new WebViewFragment(webUrl) {
            @Override
            protected boolean hasRightLogo() {
                return false;
            }

            @Override
            protected boolean hasBackLogo() {
                return true;
            }

            // Closing the fragment also closes this activity, since it exists only to host the
            // fragment.
            @Override
            public void finish() {
                super.finish();
                if (WebViewSingleActivity.this != null)
                    WebViewSingleActivity.this.finish();
            }

            @Override
            protected void onActivityPrepared(Bundle savedInstanceState) {
                super.onActivityPrepared(savedInstanceState);
                // The exit text replaces the logo only when an action bar exists; the logo click
                // listener below is attached either way.
                if (hasActionBar()) {
                    getLogoContainer().setVisibility(View.GONE);
                    setRightText("退出账号");
                    getRightText().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("isFinish", true);
                            // Result 15 with isFinish=true tells the caller the account-exit text
                            // was tapped, before the activity closes.
                            WebViewSingleActivity.this.setResult(15, intent);
                            finishActivity();
                        }
                    });
                }
                getLogoContainer().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes first, then announces "finishSignleActivity" so other
                        // registered receivers can react.
                        finish();
                        Intent intent = new Intent();
                        intent.setAction("finishSignleActivity");
                        getActivity().sendBroadcast(intent);
                    }
                });

            }

        };
        startFragment(webViewFragment);
    }

    @Override
    public void onBackPressed() {
        // When false, Back is swallowed and the page can be left only through the fragment's own
        // controls.
        if (cancelAble) {
            super.onBackPressed();
        }
    }

    @Override
    public void onError(String error) {
        // Any error reported to this activity ends it.
        finish();
    }
}
