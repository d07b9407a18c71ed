/*
 * Each getInstance returns a new wrapper with no state beyond its context.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts on the application context.
 */
public class ToastUtils {
    private final Context context;

    private ToastUtils(Context context) {
        this.context = context;
    }

    public static ToastUtils getInstance(Context context) {
        // Taking the application context means a toast never keeps an activity referenced.
        return new ToastUtils(context.getApplicationContext());
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
