/*
 * Extends WSConnection for the /msg path. getInstance keeps one instance per application context,
 * closes the one it replaces and calls connectIfLoggedIn on every call. For each incoming
 * protocol, a chat index push first raises the stored badge count and may post a notification.
 * Every protocol is then broadcast in the app before the base class handles it.
 */
package com.valdavio.littleant.ws.client;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.valdavio.littleant.App;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.ui.activity.MainActivity;
import com.valdavio.littleant.utils.SaveBadgeUtils;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.yixiaoan.R;

/**
 * The message socket. Each push goes on as an in-app broadcast; a chat push also counts on the
 * badge and, with message prompt 0, posts a notification that opens the chat.
 */
public class MsgConnection extends WSConnection {
    public static final String EXTRA_CHAT_MESSAGE = "chat_message";
    private static MsgConnection instance;

    private MsgConnection(Context context) {
        super(context);
    }

    public static synchronized MsgConnection getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            if (instance != null) instance.close();
            instance = new MsgConnection(context);
        }
        instance.connectIfLoggedIn();
        return instance;
    }

    @Override
    protected String getPath() {
        return "/msg";
    }

    @Override
    protected void onReceived(JsonProtocol protocol) {
        // The badge grows for each chat push whatever the message prompt setting; only the
        // notification depends on it.
        if ("command_index_receiver".equals(protocol.getCommand()) && "chat".equals(protocol.get("status"))) {
            SaveBadgeUtils.getInstance(context).addBadgeCount();
            if (App.getInstance(context).getMessagePrompt() == 0) {
                // The message part is serialized back to JSON so it can be parsed into Message and
                // also carried as a string extra.
                notifyChat(JSON.toJSONString(protocol.get("message")));
            }
        }
        BroadCastConnection.getInstance(context).sendBroadCast(protocol);
        super.onReceived(protocol);
    }

    private void notifyChat(String json) {
        Message message = JSON.parseObject(json, Message.class);
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP reuses an
        // existing MainActivity by clearing what is above it.
        Intent intent = new Intent(context, MainActivity.class).putExtra(EXTRA_CHAT_MESSAGE, json)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The message id, cast to int, is both request code and notification id. A repeated id
        // updates the extras and replaces the notification, while distinct ids keep separate
        // entries.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) message.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.icon_msg)
                .setContentTitle(message.getUser() == null ? "" : message.getUser().getUserName())
                .setContentText(message.getContent())
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) message.getId(), notification);
    }
}
