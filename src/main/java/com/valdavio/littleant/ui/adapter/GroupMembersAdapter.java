/*
 * Renders each MessageUser of a group as a list row, reusing inflated rows through a
 * MessageViewHolder kept in the view's tag. Each row shows the user name and loads the avatar at
 * 100x100 through ExUploadImageUtils, with a placeholder picked from the user type and gender. The
 * watch icon is shown only for students.
 */
package com.valdavio.littleant.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valdavio.littleant.App;
import com.valdavio.littleant.R;
import com.valdavio.littleant.modle.MessageUser;
import com.valdavio.littleant.modle.Users;
import com.utils.ExUploadImageUtils;

public class GroupMembersAdapter extends EXBaseAdapter<MessageUser> {
    /**
     * Used only to inflate rows and kept from construction.
     */
    private Context mContext;

    public GroupMembersAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageUser msg = getItem(position);
        MessageViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // holder stored as the tag. Recycled rows read that tag instead of repeating the view
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_members, parent, false);
            viewHolder = new MessageViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MessageViewHolder) convertView.getTag();
        }

        // Reset before binding, because a recycled row may still show the icon from an earlier
        // student.
        viewHolder.watch.setVisibility(View.GONE);
        if (msg != null && msg.getColUtype() != null) {
            if (msg.getColUtype().equals(Users.TYPE_STUDENT)) {
                // For students, a null gender falls back to header_default, the literal 男 picks
                // icon_boy, and any other value picks icon_girl. Non-students always get
                // header_default.
                if (msg.getGender() == null) {
                    ExUploadImageUtils.getInstance(App.getInstance()).display(msg.getAvatar() + "?size=100x100", viewHolder.avatar, R.drawable.header_default);
                } else if (msg.getGender().equals("男")) {
                    ExUploadImageUtils.getInstance(App.getInstance()).display(msg.getAvatar() + "?size=100x100", viewHolder.avatar, R.drawable.icon_boy);
                } else {
                    ExUploadImageUtils.getInstance(App.getInstance()).display(msg.getAvatar() + "?size=100x100", viewHolder.avatar, R.drawable.icon_girl);
                }
            } else {
                ExUploadImageUtils.getInstance(App.getInstance()).display(msg.getAvatar() + "?size=100x100", viewHolder.avatar, R.drawable.header_default);
            }

            if (msg.getColUtype().equals(Users.TYPE_STUDENT)) {
                viewHolder.watch.setVisibility(View.VISIBLE);
            }
        }
        viewHolder.mUserName.setText(msg.getUserName());
        return convertView;
    }
}
