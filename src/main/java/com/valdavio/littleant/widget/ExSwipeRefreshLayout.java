package com.valdavio.littleant.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * A pull-to-refresh layout whose pulling can be switched off.
 */
public class ExSwipeRefreshLayout extends SwipeRefreshLayout {

    public ExSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean canRefresh) {
        setEnabled(canRefresh);
    }
}
