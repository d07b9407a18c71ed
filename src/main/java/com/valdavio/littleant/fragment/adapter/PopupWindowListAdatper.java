/*
 * Adapts a list of WatchBean entries into rows for a popup list, each row showing the watch name
 * followed by " :" and the watch's phone number.
 */
package com.valdavio.littleant.fragment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdavio.littleant.App;
import com.valdavio.littleant.R;
import com.valdavio.littleant.modle.WatchBean;
import com.valdavio.littleant.ui.adapter.EXBaseAdapter;

public class PopupWindowListAdatper extends EXBaseAdapter<WatchBean> {

    /**
     * Reuses a recycled row when one is passed in, reading its holder back from the view tag so
     * findViewById runs only once per row. New rows are inflated against parent without being
     * attached, as an adapter must do.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DialogListViewHolder dialogListViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(App.getInstance()).inflate(R.layout.layout_popupwindow_list_item, parent, false);
            dialogListViewHolder = new DialogListViewHolder(convertView);
            convertView.setTag(dialogListViewHolder);
        } else {
            dialogListViewHolder = (DialogListViewHolder) convertView.getTag();
        }
        bindData(dialogListViewHolder, position);
        return convertView;
    }

    /**
     * Reads the entry at position from getDatas(), so position must lie within that list.
     */
    private void bindData(DialogListViewHolder viewHolder, int position) {
        viewHolder.mPhoneNumber.setText(getDatas().get(position).getPhoneNumber());
        viewHolder.mUserName.setText(getDatas().get(position).getWatchName() + " :");
    }

    class DialogListViewHolder {
        TextView mPhoneNumber;
        TextView mUserName;

        public DialogListViewHolder(View parent) {
            mPhoneNumber = (TextView) parent.findViewById(R.id.phoneNumber);
            mUserName = (TextView) parent.findViewById(R.id.userName);
        }
    }
}
