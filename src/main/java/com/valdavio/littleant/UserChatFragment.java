/*
 * Chat screen for either a one-to-one conversation (type 1) or a group chat (type 4), chosen by
 * which constructor builds it. The constructor fills a MessageToType that the parent ChatFragment
 * reads through onCreateMessageToType, and it records the target id in toId. requestData loads
 * message history from BusinessService, passing the first adapter item's creation time once
 * messages are shown. For student users, list item clicks fetch watch data from WebService using
 * toId, then either dial the watch's phone number or broadcast a search command carrying its MAC
 * address.
 */
package com.valdavio.littleant;

import android.annotation.SuppressLint;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.valdavio.littleant.modle.ChatGroup;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageToType;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.modle.WatchBean;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.BusinessService;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.utils.CallPhoneUtils;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.List;

/*
* 聊天fragment
* */
@SuppressLint("ValidFragment")
public class UserChatFragment extends ChatFragment {
    /**
     * Set only by the Users constructor or setChatUser, so it stays null for a group chat.
     */
    private Users mChatUser;
    /**
     * The single target descriptor handed to the parent fragment; type 4 carries the chat group,
     * type 1 carries the user.
     */
    private MessageToType mType = new MessageToType();
    /**
     * Group id for a group chat, the user's colUid for a user chat; getWatch2gByUserId sends it as
     * a string.
     */
    private long toId;

    public long getToId() {
        return toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    /**
     * Sets no target, so requestData sends a request only if something else sets mType's type to 4
     * or 1.
     */
    public UserChatFragment() {

    }

    /**
     * Group chat: type 4, with the group id as both mType's target and toId.
     */
    public UserChatFragment(ChatGroup cg) {
        mType.setType(4);
        mType.setToId(cg.getChatGroupId());
        mType.setChatGroup(cg);
        toId = cg.getChatGroupId();
    }

    /**
     * User chat: type 1, with the user's colUid as both mType's target and toId.
     */
    public UserChatFragment(Users users) {
        mChatUser = users;
        mType.setType(1);
        mType.setToId(mChatUser.getColUid());
        mType.setToUser(mChatUser);
        toId = mChatUser.getColUid();
    }

    /**
     * Replaces only mChatUser; mType's toUser and toId keep the user from the constructor, while
     * the type 1 branch of requestData uses this new user.
     */
    public void setChatUser(Users users) {
        mChatUser = users;
    }

    public Users getChatUser() {
        return mChatUser;
    }

    @Override
    protected MessageToType onCreateMessageToType() {
        return mType;
    }

    @Override
    protected void requestData(ObjectRequest<Message, QXResponse<List<Message>>> objectRequest, Pagination mPagination) {
        // While the adapter is empty, the call has no time argument; once it holds messages, the
        // first item's creation time is passed. For example, if item 0 was created at time T, the
        // request asks relative to T rather than for the default page.
        if (mType.getType() == 4) {
            if (mAdapter != null && mAdapter.getCount() != 0) {
                BusinessService.getInstance(getActivity()).getChatGroupMessages(objectRequest, onCreateMessageToType().getToId(), mAdapter.getItem(0).getCreateTime());
            } else {
                BusinessService.getInstance(getActivity()).getChatGroupMessages(objectRequest, onCreateMessageToType().getToId());
            }
        } else if (mType.getType() == 1) {
            if (mAdapter != null && mAdapter.getCount() != 0) {
                BusinessService.getInstance(getActivity()).getUser2UserMessages(objectRequest, mChatUser, mAdapter.getItem(0).getCreateTime());
            } else {
                BusinessService.getInstance(getActivity()).getUser2UserMessages(objectRequest, mChatUser);
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        // Group chats show the group's name; user chats show the user name, or an empty string
        // when no user is set.
        return onCreateMessageToType().getType() == 4 ? onCreateMessageToType().getChatGroup().getName() : (mChatUser == null ? "" : mChatUser.getUserName());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected boolean isShowBtnMultiMedia() {
        if (mType.getType() == 1) {
        }
        return false;
    }

    @Override
    protected void onItemClickEvent(int position) {
        // The type check comes first, so a group chat, whose mChatUser is null, never reaches
        // getColUtype; positions 0 to 2 map to the watch actions below.
        if (mType.getType() == 1 && mChatUser.getColUtype().equals(Users.TYPE_STUDENT)) {
            if (position == 0) {
                //查看守护
                getWatch2gByUserId(0);
            } else if (position == 1) {
                //打电话
                getWatch2gByUserId(1);
            } else if (position == 2) {
                //查找手表
                getWatch2gByUserId(2);
            }
        }

    }

    /**
     * type selects the action after the response: 0 does nothing yet, 1 dials the watch, 2
     * broadcasts a search command.
     */
    private void getWatch2gByUserId(final int type) {

        WebService.getInsance(getActivity()).getWatch2gByUserId(
                new ObjectRequest<JSONObject, QXResponse<JSONObject>>() {
                    @Override
                    public void onResponse(QXResponse<JSONObject> qxResponse) {
                        super.onResponse(qxResponse);
                        // With a null result none of the actions run, and the error callback only
                        // defers to the superclass.
                        if (qxResponse.getResult() != null) {
                            WatchBean mWatchBean = JSON.toJavaObject(qxResponse.getResult(), WatchBean.class);
                            if (type == 0) {
                                //查看守护
                            } else if (type == 1) {
                                //调用打电话的方法
                                String phoneNumber = mWatchBean.getPhoneNumber();
                                // The phone number comes from the WatchBean converted from the
                                // response JSON.
                                CallPhoneUtils.ShowTelPhone(UserChatFragment.this.getActivity(), phoneNumber);
                            } else if (type == 2) {
                                //手表查找
                                String macAddress = mWatchBean.getMacAddress();
                                // The command goes out through the activity's shared broadcast
                                // connection, named by action and keyed by macAddress.
                                JsonProtocol jsonProtocol = new JsonProtocol("searchWatch2GAction");
                                jsonProtocol.put("macAddress", macAddress);
                                UserChatFragment.this.sendBroadcast(jsonProtocol);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        super.onErrorResponse(volleyError);

                    }

                    @Override
                    public void onRequestStart() {
                        super.onRequestStart();
                    }
                }, String.valueOf(toId));
    }
}
