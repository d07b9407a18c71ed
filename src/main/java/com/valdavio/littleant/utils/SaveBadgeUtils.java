/*
 * Stores one integer under a single key in the private "badge" preferences file, which every
 * instance reads and writes.
 */
package com.valdavio.littleant.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The unread message count shown on the message tab, kept across starts.
 */
public class SaveBadgeUtils {
    private static final String KEY = "badge_count";
    private final SharedPreferences preferences;

    private SaveBadgeUtils(Context context) {
        preferences = context.getSharedPreferences("badge", Context.MODE_PRIVATE);
    }

    public static SaveBadgeUtils getInstance(Context context) {
        return new SaveBadgeUtils(context);
    }

    public int getBadgeCount() {
        // Gives 0 when nothing is stored, including after clearBadgeCount.
        return preferences.getInt(KEY, 0);
    }

    public void addBadgeCount() {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following read sees the new count.
        preferences.edit().putInt(KEY, getBadgeCount() + 1).apply();
    }

    public void clearBadgeCount() {
        preferences.edit().remove(KEY).apply();
    }
}
