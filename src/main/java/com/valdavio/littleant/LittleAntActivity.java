/*
 * Base activity for logged-in screens: it registers itself with the watch socket's listeners for
 * its whole life and gives subclasses empty socket callbacks to override. It also offers a
 * default-password warning and opens the chat carried by a notification intent.
 */
package com.valdavio.littleant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.base.BaseActivity;
import com.valdavio.littleant.modle.LoginUser;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.client.WatchConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * An activity of the logged-in app: listens to the watch socket while it exists.
 */
public abstract class LittleAntActivity extends BaseActivity implements OnWSListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy so the connection keeps no reference to a destroyed
        // activity.
        WatchConnection.getInstance(this).addWSListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WatchConnection.getInstance(this).removeWSListener(this);
    }

    /**
     * Asks the user to change a password that is still the default one.
     */
    protected void checkPasswordValid() {
        LoginUser user = App.getInstance(this).getLoginUsers();
        if (user != null && Users.DEFAULT_PASSWORD.equals(user.getColPasswd())) {
            // The dialog's click listener does nothing, so the prompt is only a warning and no
            // change is forced.
            showMessageDialog(getString(R.string.change_password_tips), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Opens the chat of a message notification that started this activity.
     */
    protected void invokeNotificationAction(Intent intent) {
        String json = intent == null ? null : intent.getStringExtra(MsgConnection.EXTRA_CHAT_MESSAGE);
        // Returns when there is no chat extra or once isDead() reports true, so no fragment is
        // started into a dying activity.
        if (json == null || isDead()) return;
        Message message = JSON.parseObject(json, Message.class);
        // Needs a saved login user; its uid decides which side of a one-to-one message is the
        // other user.
        startFragment(RecentChatFragment.openChat(message, App.getInstance(this).getLoginUsers().getColUid()));
    }

    @Override
    public void onConnect(boolean isReconnect) {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onMessage(JsonProtocol protocol) {
    }

    @Override
    public void onError(String error) {
    }

    @Override
    public void onWarn(String warn) {
    }
}
