/*
 * Shows the members of one group in a grid and opens a chat with whichever member is tapped. The
 * group id goes into the arguments bundle, onCreate reads it back, and onActivityPrepared uses it
 * to request the member list from the web service. The response callback turns the fastjson result
 * back into text, parses it again with Gson into GroupMembersBean, and adds the members to the
 * grid's adapter. The item click listener is registered in the same step.
 */
package com.valdavio.littleant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.valdavio.littleant.base.BaseFragment;
import com.valdavio.littleant.modle.GroupMembersBean;
import com.valdavio.littleant.modle.MessageUser;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;
import com.valdavio.littleant.ui.adapter.GroupMembersAdapter;
import com.valdavio.littleant.utils.ToastUtils;
import com.valdavio.littleant.ws.listener.OnWSListener;
import com.valdavio.littleant.ws.protocol.JsonProtocol;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Lint rejects a fragment whose constructor takes arguments; that constructor only fills the
 * arguments bundle, so the system can recreate the fragment through the empty one.
 */
@SuppressLint("ValidFragment")
public class GroupMembersFragment extends BaseFragment implements View.OnClickListener, OnWSListener {
    GridView               gvMember;
    /**
     * Created in onCreateContentView; the response callback fills it, and the item click listener
     * reads the tapped member from it.
     */
    GroupMembersAdapter    mAdapter;
    private ArrayList<MessageUser> members = new ArrayList<MessageUser>();
    /**
     * Read from the arguments in onCreate; sent to the server as a decimal string, e.g. 42 becomes
     * "42".
     */
    private long   groupId = -1;

    /**
     * The system uses this constructor when it re-creates the fragment; groupId then comes from
     * the bundle that the one-argument constructor stored.
     */
    public GroupMembersFragment() {
    }

    public GroupMembersFragment(long groupId) {
        super();
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the -1 default with the id that the one-argument constructor put into the
        // bundle.
        groupId = getArguments().getLong("groupId");
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {

        View rootView = inflater.inflate(R.layout.fragment_group_members, container, false);
        gvMember = (GridView) rootView.findViewById(R.id.gv_member);
        mAdapter = new GroupMembersAdapter(getActivity());
        gvMember.setAdapter(mAdapter);
        return rootView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        getGroupMembers();
        gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current list, so the member at that index is
                // the MessageUser handed to the chat fragment.
                startFragment(new UserChatFragment(mAdapter.getItem(position)));

            }
        });

    }

    @Override
    public void setTitle(String title) {
        // The passed title is ignored, so the action bar always shows this fixed text.
        super.setTitle("家庭成员");
    }

    private void getGroupMembers(){
        WebService.getInsance(getActivity()).getGroupMember(new ObjectRequest<JSONObject, QXResponse<JSONObject>>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
                // This dialog is closed on both the error path and the success path below.
                showLoadingDialog();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                ToastUtils.getInstance(getActivity()).show(error.getMessage());
                dismissLoadingDialog();
            }

            @Override
            public void onResponse(QXResponse<JSONObject> response) {
                super.onResponse(response);
                dismissLoadingDialog();
                Log.d("GroupMembers", response.getResult().toJSONString());
                // The fastjson JSONObject is turned into a JSON string and parsed again with Gson,
                // which maps the fields onto GroupMembersBean.
                GroupMembersBean bean = new Gson().fromJson(response.getResult().toJSONString(), GroupMembersBean.class);
                mAdapter.addAll(bean.getMembers());

            }
        }, groupId + "");
    }
    @Override
    protected boolean hasActionBar() {
        return true;
    }

    @Override
    public void onClick(View v) {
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
