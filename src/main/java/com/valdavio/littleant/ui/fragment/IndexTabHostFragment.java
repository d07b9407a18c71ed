/*
 * Hosts the five main tabs and keeps the message tab's badge in step with the count stored by
 * SaveBadgeUtils. The badge refreshes on setup, on a badgeBroadCast intent carrying
 * notify=notifyMessage, and on a command_index_receiver broadcast whose status is chat. After
 * adding the tabs, the fragment asks the server for the user's bound watches, picks the start tab
 * from the answer and announces it as an "index" broadcast that MessageFragment reads. The
 * receiver and listeners registered in onActivityPrepared are removed again in onDestroy.
 */
package com.valdavio.littleant.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.IndexPage;
import com.valdavio.littleant.R;
import com.valdavio.littleant.TabHostFragment;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.broadcast.BadgeBroadCast;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.SaveBadgeUtils;
import com.valdavio.littleant.ws.client.MsgConnection;
import com.valdavio.littleant.ws.client.WatchConnection;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.valdavio.littleant.ws.protocol.message.MessageProtocol;

import java.util.List;

public class IndexTabHostFragment extends TabHostFragment implements OnWSListener, IndexPage, BaseFragment.OnBroadcastRecieverListener {
    /**
     * These are the tab ids passed to addTab. MESSAGE is also used to find the tab view that holds
     * the badge.
     */
    private final static String LEADERBOARD = "leaderboard";
    private final static String MORE = "more";
    private final static String MESSAGE = "message";
    private static final String LOCATION = "location";
    public String mIndex;
    private final static String FIND = "find";
    /**
     * System receiver for the badgeBroadCast action. Only a notify extra equal to notifyMessage
     * triggers a refresh, and a missing extra is ignored.
     */
    private BadgeBroadCast badgeBroadCast = new BadgeBroadCast() {
        @Override
        public void onReceive(Context context, Intent intent) {
            super.onReceive(context, intent);
            String key = intent.getStringExtra("notify");
            if (key != null) {
                if (key.equals("notifyMessage")) {
                    updateBadge();
                }
            }
        }
    };

    @Override
    public void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        // Registered here and unregistered in stopBadgeCast from onDestroy, so these two calls
        // stay paired.
        startBadgeCast();
        WatchConnection.getInstance(getActivity()).addWSListener(this);
        addOnBroadcastRecieverListener(this);
        addTab(MESSAGE, getString(R.string.message), com.valdavio.littleant.yixiaoan.R.drawable.icon_msg, MessageFragment.class);
        addTab(LEADERBOARD, getString(R.string.leaderboard), com.valdavio.littleant.yixiaoan.R.drawable.icon_leaderboard, LeaderBoardWebViewFragment.class);
        addTab(LOCATION, getString(R.string.location), com.valdavio.littleant.yixiaoan.R.drawable.icon_location, LocationWebViewFragment.class);
        addTab(FIND, getString(R.string.find), com.valdavio.littleant.yixiaoan.R.drawable.icon_find, FindWebViewFragment.class);
        addTab(MORE, getString(com.valdavio.littleant.yixiaoan.R.string.more), com.valdavio.littleant.yixiaoan.R.drawable.icon_more1, MoreWebViewFragment.class);
        // Called after the tabs are added, because the delayed task looks up the MESSAGE tab view.
        updateBadge();
        getBindingWatchCount();
    }

    /**
     * Requests the guardian's bound watches. A pager rsCount of 0 selects tab index 4 and
     * broadcasts "4", and a failed request selects tab 0 and broadcasts "0". A success that lists
     * watches leaves the current tab as it is.
     */
    public void getBindingWatchCount() {
        WebService.getInsance(getActivity()).getWatch2gsByGuardianUserId(new ObjectRequest<JSONObject, QXResponse<List<JSONObject>>>() {

            @Override
            public void onResponse(QXResponse<List<JSONObject>> response) {
                super.onResponse(response);
                if (response != null && response.getPager() != null && response.getPager().getRsCount() == 0) {
                    mHoast.setCurrentTab(4);//如果未绑定手表,默认显示"我"模块
                    JsonProtocol jsonProtocol = new JsonProtocol("index");
                    // The index is sent as a string, which MessageFragment compares with "4" in
                    // judgeBindState.
                    jsonProtocol.put("index", "4");
                    sendBroadcast(jsonProtocol);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                mHoast.setCurrentTab(0);//获取list失败,显示消息界面
                JsonProtocol jsonProtocol = new JsonProtocol("index");
                jsonProtocol.put("index", "0");
                sendBroadcast(jsonProtocol);

            }

            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }
        }, "" + App.getInstance().getLoginUsers().getColUid(), "1");
    }

    private void stopBadgeCast() {
        if (badgeBroadCast != null)
            getActivity().unregisterReceiver(badgeBroadCast);
    }

    private void startBadgeCast() {
        getActivity().registerReceiver(badgeBroadCast, new IntentFilter("badgeBroadCast"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sends one app_launched message through MsgConnection each time the fragment is created.
        super.onCreate(savedInstanceState);
        MessageProtocol messageProtocol = new MessageProtocol("app_launched");
        MsgConnection.getInstance(getActivity()).send(messageProtocol);
    }

    @Override
    public void onReceive(JsonProtocol data) {
        // Only a command_index_receiver broadcast whose status is chat refreshes the badge. The
        // status is cast to String and compared directly, so it is expected to be present.
        if (data.getCommand().equals("command_index_receiver")) {
            String status = (String) data.get("status");
            if (status.equals("chat")) {
                updateBadge();
            }
        }

    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    public void onTabChanged(String tabId) {

    }

    /**
     * Waits 100 ms through postDelayed, then shows the stored count on the MESSAGE tab's badger
     * view, or hides the view when the count is 0 or less. For example, a stored count of 3 shows
     * "3".
     */
    protected void updateBadge() {
        postDelayed(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                TextView badge = (TextView) getTabView(MESSAGE).findViewById(com.valdavio.littleant.yixiaoan.R.id.badger);
                if (SaveBadgeUtils.getInstance(getActivity()).getBadgeCount() > 0) {
                    badge.setText(SaveBadgeUtils.getInstance(getActivity()).getBadgeCount() + "");
                    badge.setVisibility(View.VISIBLE);
                } else {
                    badge.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    @Override
    public void onMessage(JsonProtocol protocol) {
        // Only UNBINDGUARDIAN is handled. It is resent as an app broadcast, which MessageFragment
        // answers by clearing messages and marking the user as unbound.
        if (protocol.getCommand().equals(JsonProtocol.UNBINDGUARDIAN)) {
            Log.d("gaojie", "onMessage: " + protocol.getCommand());
            sendBroadcast(new JsonProtocol(JsonProtocol.UNBINDGUARDIAN));
        }
    }

    @Override
    public void onWarn(String warn) {

    }

    @Override
    public void onError(String error) {

    }

    @Override
    public void onClose() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onConnect(boolean connected) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopBadgeCast();
        WatchConnection.getInstance(getActivity()).removeWSListener(this);
        removeOnBroadcastRecieverListener(this);
    }

    @Override
    public boolean isScreenChange() {
        Configuration mConfiguration = this.getActivity().getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == mConfiguration.ORIENTATION_LANDSCAPE) {//横屏

            return true;
        } else if (ori == mConfiguration.ORIENTATION_PORTRAIT) {//竖屏
            return false;
        }
        return false;
    }

}
