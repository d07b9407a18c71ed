/*
 * Stand-in for ActionBarSherlock's PopupMenuCompat: the members the app calls, handed on to the
 * platform's android.widget.PopupMenu.
 */
package com.actionbarsherlock.popup.menu;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class PopupMenuCompat {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    private final PopupMenu popupMenu;

    private PopupMenuCompat(Context context, View anchor) {
        popupMenu = new PopupMenu(context, anchor);
    }

    public static PopupMenuCompat newInstance(Context context, View anchor) {
        return new PopupMenuCompat(context, anchor);
    }

    public void inflate(int menuRes) {
        popupMenu.inflate(menuRes);
    }

    public void setOnMenuItemClickListener(final OnMenuItemClickListener listener) {
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return listener.onMenuItemClick(item);
            }
        });
    }

    public void show() {
        popupMenu.show();
    }
}
