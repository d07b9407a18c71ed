/*
 * Holds the name text, the circular avatar and the watch icon, found once in an item_group_members
 * row, so that GroupMembersAdapter can rebind recycled rows without looking them up again.
 */
package com.valdavio.littleant.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdavio.littleant.R;
import com.valdavio.littleant.widget.CircleImageView;

class MessageViewHolder {
    TextView mUserName;
    CircleImageView avatar;
    ImageView watch;

    public MessageViewHolder(View view) {
        avatar = (CircleImageView) view.findViewById(R.id.avatar);
        watch = (ImageView) view.findViewById(R.id.watch);
        mUserName = (TextView) view.findViewById(R.id.userName);
    }
}
