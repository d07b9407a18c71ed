/*
 * Base screen for one chat's message list; subclasses supply the chat target, the request that
 * fetches a page, and the menu actions. When the activity is prepared, it builds the adapter,
 * wires pull-to-refresh and the right action-bar icon, then loads the first page. Each non-empty
 * response advances the shared Pagination and inserts the page at the top of the list, so each
 * pull fetches older messages. The right icon opens the group's member list for type 4 chats and a
 * popup menu otherwise.
 */
package com.valdavio.littleant;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.popup.menu.PopupMenuCompat;
import com.android.volley.VolleyError;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.modle.Message;
import com.valdavio.littleant.modle.MessageToType;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;
import com.valdavio.littleant.utils.Pagination;
import com.valdavio.littleant.widget.ExSwipeRefreshLayout;

import java.util.List;

/**
 * The messages of one chat, newest page first; pulling loads the earlier page above them.
 */
public abstract class ChatFragment extends BaseFragment {
    protected EXBaseAdapter<Message> mAdapter;
    /**
     * Shared with requestData; it advances only after a page with results arrives, so an empty or
     * failed page is asked for again on the next pull.
     */
    private final Pagination mPagination = new Pagination();
    private ExSwipeRefreshLayout mPullToRefreshView;
    private ListView mListView;

    protected abstract MessageToType onCreateMessageToType();

    protected abstract void requestData(ObjectRequest<Message, QXResponse<List<Message>>> objectRequest, Pagination mPagination);

    protected abstract boolean isShowBtnMultiMedia();

    /**
     * A tap on the one-to-one chat's menu: 0 查看守护, 1 打电话, 2 查找手表.
     */
    protected abstract void onItemClickEvent(int position);

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.chat_layout, container, false);
        mPullToRefreshView = (ExSwipeRefreshLayout) view.findViewById(R.id.pull_to_refresh);
        mListView = (ListView) view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        mAdapter = new EXBaseAdapter<Message>() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Message message = getItem(position);
                // Rows without a user show an empty name; the row layout is the one
                // RecentChatFragment builds.
                return RecentChatFragment.messageRow(convertView, parent,
                        message.getUser() == null ? "" : message.getUser().getUserName(), message.getContent());
            }
        };
        mListView.setAdapter(mAdapter);
        mPullToRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadPage();
            }
        });
        setRightLogo(R.drawable.icon_more);
        getRightLogo().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCreateMessageToType().getType() == 4) {
                    startFragment(new GroupMembersFragment(onCreateMessageToType().getToId()));
                } else {
                    showUserMenu();
                }
            }
        });
        loadPage();
    }

    private void showUserMenu() {
        PopupMenuCompat menu = PopupMenuCompat.newInstance(getActivity(), getRightLogo());
        menu.inflate(R.menu.menu_chat_user);
        menu.setOnMenuItemClickListener(new PopupMenuCompat.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The item's order, not its id, picks the action, so the order values in the menu
                // resource must match the numbering onItemClickEvent expects.
                onItemClickEvent(item.getOrder());
                return true;
            }
        });
        menu.show();
    }

    /**
     * Loads the page before the first message shown and puts it on top.
     */
    private void loadPage() {
        requestData(new ObjectRequest<Message, QXResponse<List<Message>>>() {
            @Override
            public void onResponse(QXResponse<List<Message>> response) {
                // The spinner stops on every reply, even an empty one, before the early return.
                mPullToRefreshView.setRefreshing(false);
                if (response.getResult() == null || response.getResult().isEmpty()) return;
                mPagination.nextPage();
                // Inserting at 0 keeps the newer messages already shown below the earlier page;
                // with messages 11 to 20 shown and a reply of 1 to 10, the list becomes 1 to 20.
                mAdapter.getDatas().addAll(0, response.getResult());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mPullToRefreshView.setRefreshing(false);
            }
        }, mPagination);
    }
}
