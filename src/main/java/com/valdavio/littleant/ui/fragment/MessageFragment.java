/*
 * Adds to the recent-chat list a header with three shortcuts: one-touch call, teacher assignment
 * and campus notice. Bind state is kept in mIndex and set from app broadcasts. An "index"
 * broadcast from IndexTabHostFragment sets it, a bind success sets "0", and an unbind sets "4"
 * after clearing local messages and the badge and reloading recent messages. While mIndex is "4",
 * a tap on a shortcut only shows a toast. One-touch call loads the bound watches into a bottom
 * popup, and picking one passes its phone number to CallPhoneUtils.
 */
package com.valdavio.littleant.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.R;
import com.valdavio.littleant.RecentChatFragment;
import com.valdavio.littleant.app.WatchApp;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.fragment.adapter.PopupWindowListAdatper;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.WatchBean;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.CallPhoneUtils;
import com.valdavio.littleant.utils.SaveBadgeUtils;
import com.valdavio.littleant.utils.ToastUtils;
import com.valdavio.littleant.widget.CircleImageView;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends RecentChatFragment implements View.OnClickListener, BaseFragment.OnBroadcastRecieverListener {
    /**
     * Header shortcuts. They are found in onCreateContentView and get their click listeners in
     * onActivityPrepared, which has to run afterwards.
     */
    private CircleImageView mOneTouchCall, mTeacherAssignment, mCampusNotice;
    private LinearLayout mRecentChatHeader;
    private View mRootView;
    /**
     * Bind state as text, where "4" blocks the shortcuts. It stays null until the first broadcast
     * arrives, and null lets the shortcuts work.
     */
    private String mIndex;
    /**
     * Kept as a field so that the item and cancel handlers can dismiss the popup.
     */
    private PopupWindow mPopWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOnBroadcastRecieverListener(this);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // The header is found inside the layout built by RecentChatFragment and is made visible
        // here.
        mRootView = super.onCreateContentView(inflater, container);
        mRecentChatHeader = (LinearLayout) mRootView.findViewById(R.id.recent_chat_header);
        mCampusNotice = (CircleImageView) mRecentChatHeader.findViewById(R.id.civ_campus_notice);
        mOneTouchCall = (CircleImageView) mRecentChatHeader.findViewById(R.id.civ_one_touch_call);
        mTeacherAssignment = (CircleImageView) mRecentChatHeader.findViewById(R.id.civ_teacher_assignment);
        mRecentChatHeader.setVisibility(View.VISIBLE);
        return mRootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        super.onActivityPrepared(savedInstanceState);
        mOneTouchCall.setOnClickListener(this);
        mTeacherAssignment.setOnClickListener(this);
        mCampusNotice.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // judgeBindState both runs the check and shows the toast, so an unbound user sees the
        // message on each tap and nothing opens.
        if (!judgeBindState()) {
            if (v == mOneTouchCall) {
                getBindingWatchCount();
            } else if (v == mCampusNotice) {
                startFragment(new CampusNoticeWebViewFragment());
            } else if (v == mTeacherAssignment) {
                startFragment(new TeacherAssigmentWebViewFragment());
            }
        }
    }

    private boolean judgeBindState() {
        // TextUtils.isEmpty handles null before equals is called. Only the exact string "4" counts
        // as unbound.
        if (!TextUtils.isEmpty(mIndex) && mIndex.equals("4")) {
            ToastUtils.getInstance(getActivity()).show("您未绑定手表");
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onReceive(JsonProtocol data) {
        // The broadcast goes to RecentChatFragment first, then this fragment reads its own
        // commands from it.
        super.onReceive(data);
        if (TextUtils.equals(data.getCommand(), "index")) {
            mIndex = (String) data.get("index");
        }
        // A bind success resets the state to "0". An unbind from either command clears local data
        // first and then sets "4". An "index" command matches neither branch, so the value set
        // just above stays.
        if (TextUtils.equals(data.getCommand(), JsonProtocol.BINDSUCCESS)) {
            mIndex = "0";
        } else if (TextUtils.equals(data.getCommand(), JsonProtocol.UNBINDSUCCESS) || TextUtils.equals(data.getCommand(), JsonProtocol.UNBINDGUARDIAN)) {
            refreshMessageFragment();
            mIndex = "4";
        }
    }

    private void refreshMessageFragment() {
        // Clears all stored messages and the badge count, then has the parent redraw its badge.
        // The parent fragment is cast to IndexTabHostFragment, so this fragment must be hosted by
        // one.
        BusinessService.getInstance(WatchApp.getInstance()).clearAllMessages();
        SaveBadgeUtils.getInstance(getActivity()).clearBadgeCount();
        ((IndexTabHostFragment) (getParentFragment())).updateBadge();
        // On any non-null response the adapter is cleared, and it is refilled only when the result
        // has items, so an empty result leaves the list empty. An error changes nothing here.
        WebService.getInsance(getActivity()).getWatchGuardianRecentMessages(new ObjectRequest<Message, QXResponse<List<Message>>>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
            }

            @Override
            public void onResponse(QXResponse<List<Message>> response) {
                if (response != null) {
                    List<Message> result = response.getResult();
                    mAdapter.clear();
                    if (result != null && result.size() > 0) {
                        mAdapter.addAll(result);
                    }
                }
            }
        }, "" + App.getInstance(getActivity()).getLoginUsers().getColUid());
    }


    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private ViewGroup actionBarView;

    @Override
    protected ViewGroup onCreateActionBar(LayoutInflater inflater, ViewGroup container) {
        // Inflates dongtai_actionbar without attaching it and keeps a reference in actionBarView.
        actionBarView = (ViewGroup) inflater.inflate(com.valdavio.littleant.yixiaoan.R.layout.dongtai_actionbar, container, false);
        return actionBarView;
    }

    public void getBindingWatchCount() {
        // Converts each JSONObject of the result to a WatchBean with fastjson. The popup is shown
        // for any non-null response, even when the list is empty, and an error shows nothing.
        WebService.getInsance(getActivity()).getWatch2gsByGuardianUserId(new ObjectRequest<JSONObject, QXResponse<List<JSONObject>>>() {
            @Override
            public void onResponse(QXResponse<List<JSONObject>> response) {
                super.onResponse(response);
                if (response != null) {
                    List<WatchBean> watchBeanList = new ArrayList<>();
                    if (response.getResult() != null && response.getResult().size() > 0) {
                        for (int i = 0; i < response.getResult().size(); i++) {
                            JSONObject jsonObject = response.getResult().get(i);
                            WatchBean watchBean = JSON.toJavaObject(jsonObject, WatchBean.class);
                            watchBeanList.add(watchBean);
                        }

                    }
                    showPopupWindow(watchBeanList);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }


            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }
        }, "" + App.getInstance().getLoginUsers().getColUid(), "1");
    }

    private void showPopupWindow(final List<WatchBean> watchBeanList) {
        // Inflated with a null parent, since the popup has no parent view to attach to.
        View contentView = LayoutInflater.from(getActivity()).inflate(com.valdavio.littleant.yixiaoan.R.layout.layout_popup_window, null);
        ListView listView = (ListView) contentView.findViewById(com.valdavio.littleant.yixiaoan.R.id.listView);
        Button cancel = (Button) contentView.findViewById(com.valdavio.littleant.yixiaoan.R.id.cancel);
        PopupWindowListAdatper adatper = new PopupWindowListAdatper();
        adatper.addAll(watchBeanList);
        listView.setAdapter(adatper);
        // The popup spans the full width, wraps its height and is focusable through the last
        // argument. It is anchored to the bottom of the activity's decor view.
        mPopWindow = new PopupWindow(contentView, RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // The click position indexes watchBeanList directly, since the adapter was filled from
        // that same list in the same order. The popup is dismissed before the number goes to
        // CallPhoneUtils.ShowTelPhone.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPopWindow.dismiss();
                CallPhoneUtils.ShowTelPhone(getActivity(), watchBeanList.get(position).getPhoneNumber());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
    }


}
