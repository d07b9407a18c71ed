package com.valdavio.littleant;

import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.tab_host_layout, container, false);
        mHoast = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        mHoast.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
        mHoast.setOnTabChangedListener(this);
        return view;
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
