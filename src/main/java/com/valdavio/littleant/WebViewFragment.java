/*
 * Shows the url given to its constructor in a WebView built in code, with JavaScript enabled; the
 * page loads once the activity is prepared, after the view exists.
 */
package com.valdavio.littleant;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdavio.littleant.base.BaseFragment;

/**
 * A web page shown inside the app, with JavaScript on.
 */
@SuppressLint("ValidFragment")
public class WebViewFragment extends BaseFragment {
    private final String url;
    protected WebView mWebView;

    public WebViewFragment(String url) {
        this.url = url;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        return mWebView;
    }

    @Override
    protected void onActivityPrepared(Bundle savedInstanceState) {
        // Runs after onCreateContentView, so mWebView is set; each time the activity is prepared
        // the page loads again.
        mWebView.loadUrl(url);
    }
}
