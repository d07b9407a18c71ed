/*
 * Main screen after login: it checks for an app update, shows the tabbed home fragment, and
 * handles any notification in its launch intent half a second later. It then checks the password
 * and loads the current user's message-prompt setting into App.
 */
package com.valdavio.littleant.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.valdavio.littleant.App;
import com.valdavio.littleant.LittleAntActivity;
import com.valdavio.littleant.ui.fragment.IndexTabHostFragment;
import com.valdavio.littleant.utils.Updater;
import com.valdavio.littleant.ws.listener.OnWSListener;

public class MainActivity extends LittleAntActivity implements OnWSListener {
    private IndexTabHostFragment mIndexTabHostFragment;
    private String mBackAlertInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Updater.checkForUpdate(this, 18);

        mIndexTabHostFragment = new IndexTabHostFragment();
        startFragment(mIndexTabHostFragment);

        // Runs 500 ms later, after startFragment has been called for the tab fragment.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                invokeNotificationAction(getIntent());
            }
        }, 500);
        checkPasswordValid();
        //读取当前用户保存的消息提醒设置
        SharedPreferences sharedPreferences = getSharedPreferences("messagePrompt",
                MODE_PRIVATE);
        // The setting is stored under the user's uid as text and defaults to 0 when unset; this
        // line expects a saved login user from getLoginUsers().
        int defaultMessagePrompt = sharedPreferences.getInt(
                "" + App.getInstance(this).getLoginUsers().getColUid(), 0);
        App.getInstance(App.getContext()).setMessagePrompt(
                defaultMessagePrompt);
    }

    @Override
    protected int getStatusBarColor() {
        return super.getStatusBarColor();
    }

}
