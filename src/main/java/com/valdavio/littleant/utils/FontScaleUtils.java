/*
 * Overrides the fontScale of the given context's resource configuration. Each getInstance returns
 * a new object holding only that context.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Keeps the app's text at font scale 1.0, whatever the system setting.
 */
public class FontScaleUtils {
    private final Context context;

    private FontScaleUtils(Context context) {
        this.context = context;
    }

    public static FontScaleUtils getInstance(Context context) {
        return new FontScaleUtils(context);
    }

    @SuppressWarnings("deprecation")
    public void displayFontScale() {
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // A scale already at 1.0 needs no change, which skips a resource update.
        if (configuration.fontScale != 1.0f) {
            configuration.fontScale = 1.0f;
            // updateConfiguration changes the Resources in place; views inflated earlier keep the
            // sizes they had.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
