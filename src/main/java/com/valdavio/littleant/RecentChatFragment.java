/*
 * Lists the latest message of each chat the logged-in user takes part in, loaded from the web
 * service at start and reloaded when a chat broadcast arrives. Each row shows the group name, or
 * for a one-to-one chat the name of the user who is not the logged-in one, above the message text.
 * Tapping a row starts a UserChatFragment for that chat. The row builder and chat-target helpers
 * here are reused by ChatFragment and LittleAntActivity.
 */
package com.valdavio.littleant;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.Users;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

import java.util.List;

/**
 * The latest message of each chat the user is in; a tap opens that chat.
 */
public class RecentChatFragment extends BaseFragment implements BaseFragment.OnBroadcastRecieverListener {
    protected EXBaseAdapter<Message> mAdapter;
    private ListView mListView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.recent_chat_layout, container, false);
        mListView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Read once here and needs a saved login user; rows and taps compare against it to find
        // the other user.
        final long myId = App.getInstance(getActivity()).getLoginUsers().getColUid();
        mAdapter = new EXBaseAdapter<Message>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = getItem(position);
                return messageRow(convertView, parent, message.getChatGroup() != null
                        ? message.getChatGroup().getName() : otherUser(message, myId).getUserName(), message.getContent());
            }
        };
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startFragment(openChat(mAdapter.getItem(position), myId));
            }
        });
        loadRecentMessages();
    }

    private void loadRecentMessages() {
        WebService.getInsance(getActivity()).getWatchGuardianRecentMessages(new ObjectRequest<Message, QXResponse<List<Message>>>() {
            @Override
            public void onResponse(QXResponse<List<Message>> response) {
                // Replaces the whole list with the server's result rather than merging.
                mAdapter.clear();
                mAdapter.addAll(response.getResult());
            }
        }, "" + App.getInstance(getActivity()).getLoginUsers().getColUid());
    }

    /**
     * A row of item_chat_message: a name above a message's content.
     */
    static View messageRow(View convertView, ViewGroup parent, String name, String content) {
        // Reuses convertView when the list hands one back and inflates only for a new row; a
        // reused view must come from item_chat_message, since its ids are looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.userName)).setText(name);
        ((TextView) convertView.findViewById(R.id.content)).setText(content);
        return convertView;
    }

    private static Users otherUser(Message message, long myId) {
        // If the sender is the logged-in user the recipient is returned, otherwise the sender,
        // which may be null; with sender uid 5, recipient uid 9 and myId 5, the result is the user
        // with uid 9.
        return message.getUser() != null && message.getUser().getColUid() == myId ? message.getToUser() : message.getUser();
    }

    /**
     * The chat a message belongs to: its chat group, else the other user.
     */
    public static UserChatFragment openChat(Message message, long myId) {
        return message.getChatGroup() != null ? new UserChatFragment(message.getChatGroup()) : new UserChatFragment(otherUser(message, myId));
    }

    @Override
    public void onReceive(JsonProtocol data) {
        // Only a "command_index_receiver" command with status "chat" reloads, and not before
        // onActivityPrepared has built the adapter.
        if ("command_index_receiver".equals(data.getCommand()) && "chat".equals(data.get("status")) && mAdapter != null) {
            loadRecentMessages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops broadcasts from reaching this fragment once it is destroyed.
        removeOnBroadcastRecieverListener(this);
    }
}
