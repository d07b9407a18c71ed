/*
 * Wraps each chat-page request in a callback that records first pages per chat, then forwards the
 * call to WebService. The wrapper passes every callback through unchanged, except when a
 * first-page call fails without a server status and a recorded page exists. Chat keys are "user"
 * or "group" plus the id, so user 7 and group 7 stay apart as "user7" and "group7". The store is
 * one map guarded by this object's monitor, which the wrappers and clearAllMessages share.
 */
package com.valdavio.littleant.service;

import android.content.Context;

import com.android.volley.VolleyError;
import com.valdavio.littleant.App;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads chat pages through WebService and keeps the newest page of each chat, which answers the
 * first page when the server can't be reached.
 */
public class BusinessService {
    private static BusinessService instance;
    private final Context context;
    /**
     * Maps a chat key to the last first-page list received; a later first page for the same chat
     * replaces it.
     */
    private final Map<String, List<Message>> keptPages = new HashMap<>();

    private BusinessService(Context context) {
        this.context = context;
    }

    public static synchronized BusinessService getInstance(Context context) {
        // A different application context yields a fresh instance, which starts with an empty
        // store.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new BusinessService(context.getApplicationContext());
        }
        return instance;
    }

    public void getUser2UserMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, Users user) {
        getUser2UserMessages(request, user, null);
    }

    public void getUser2UserMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, Users user, Long createTime) {
        // Both the logged-in user's id and the other user's id go out as strings, made by
        // concatenation with "".
        String myId = "" + App.getInstance(context).getLoginUsers().getColUid();
        WebService.getInsance(context).getUser2UserMessages(keeping("user" + user.getColUid(), createTime, request),
                myId, "" + user.getColUid(), createTime);
    }

    public void getChatGroupMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, long groupId) {
        getChatGroupMessages(request, groupId, null);
    }

    public void getChatGroupMessages(ObjectRequest<Message, QXResponse<List<Message>>> request, long groupId, Long createTime) {
        WebService.getInsance(context).getChatGroupMessages(keeping("group" + groupId, createTime, request),
                "" + groupId, createTime);
    }

    public synchronized void clearAllMessages() {
        keptPages.clear();
    }

    /**
     * Returning an anonymous subclass with concrete type arguments lets WebService read
     * QXResponse<List<Message>> through getResponseType on the wrapper itself.
     */
    private ObjectRequest<Message, QXResponse<List<Message>>> keeping(final String chat, final Long createTime,
                                                                      final ObjectRequest<Message, QXResponse<List<Message>>> request) {
        return new ObjectRequest<Message, QXResponse<List<Message>>>() {
            @Override
            public void onRequestStart() {
                request.onRequestStart();
            }

            @Override
            public void onResponse(QXResponse<List<Message>> response) {
                // Only a call without createTime is a first page; older pages fetched with a
                // createTime never replace it.
                if (createTime == null && response != null && response.getResult() != null) {
                    synchronized (BusinessService.this) {
                        keptPages.put(chat, response.getResult());
                    }
                }
                request.onResponse(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                List<Message> kept;
                // WebService.call builds its error with 0 when connecting or parsing throws. A
                // server status of 400 or more, and any call with a createTime, still reaches the
                // caller as an error.
                synchronized (BusinessService.this) {
                    kept = keptPages.get(chat);
                }
                // No status means no answer from the server: the kept first page stands in.
                if (createTime == null && error.getErrorInfo().getErrorCode() == 0 && kept != null) {
                    QXResponse<List<Message>> response = new QXResponse<>();
                    response.setResult(kept);
                    request.onResponse(response);
                } else {
                    request.onErrorResponse(error);
                }
            }
        };
    }
}
