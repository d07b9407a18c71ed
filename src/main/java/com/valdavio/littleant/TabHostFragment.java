package com.valdavio.littleant;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.valdavio.littleant.base.BaseFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Tabs of child fragments, each with an indicator of icon, label and a hidden badge.
 */
public abstract class TabHostFragment extends BaseFragment implements TabHost.OnTabChangeListener, View.OnClickListener {
    protected FragmentTabHost mHoast;
    private final Map<String, View> tabViews = new HashMap<>();
    private FrameLayout mHoastContainer;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        mHoastContainer = new FrameLayout(getActivity());
        mHoast = (FragmentTabHost) inflater.inflate(R.layout.tab_host_layout, mHoastContainer, false);
        mHoast.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        mHoast.setOnTabChangedListener(this);
        return mHoastContainer;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shown only once it holds its tabs: a tab host attached to a window without them fails,
        // as it does when this screen comes back from the back stack.
        mHoastContainer.addView(mHoast);
    }

    protected void addTab(String tag, String label, int iconRes, Class<?> fragmentClass) {
        View indicator = LayoutInflater.from(getActivity()).inflate(R.layout.tab_indicator, mHoast.getTabWidget(), false);
        ((ImageView) indicator.findViewById(R.id.icon)).setImageResource(iconRes);
        ((TextView) indicator.findViewById(R.id.label)).setText(label);
        tabViews.put(tag, indicator);
        mHoast.addTab(mHoast.newTabSpec(tag).setIndicator(indicator), fragmentClass, null);
    }

    protected View getTabView(String tag) {
        return tabViews.get(tag);
    }
}
