/*
 * Adds a JavaScript bridge named android to the base web view, turning each command string from
 * the page into a JsonProtocol broadcast.
 */
package com.valdavio.littleant.ui.fragment;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.valdavio.littleant.WebViewFragment;
import com.valdavio.littleant.ws.protocol.JsonProtocol;

/**
 * A watch page that can send a command into the app: window.android.sendCommand("BindSuccess")
 * goes out as an in-app broadcast.
 */
@SuppressLint("ValidFragment")
public class WearWebViewFragment extends WebViewFragment {

    public WearWebViewFragment(String url) {
        super(url);
    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        View view = super.onCreateContentView(inflater, container);
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void sendCommand(final String command) {
                // Bridge methods are called on a WebView thread, not the main one, so the command
                // is handed on through postDelayed with no delay.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may be detached by the time this runs; without an activity
                        // the command is dropped.
                        if (getActivity() != null) sendBroadcast(new JsonProtocol(command));
                    }
                }, 0);
            }
        }, "android");
        return view;
    }
}
