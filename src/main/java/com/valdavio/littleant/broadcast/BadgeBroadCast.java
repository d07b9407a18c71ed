package com.valdavio.littleant.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives "badgeBroadCast"; the tab host's subclass refreshes the badge.
 */
public class BadgeBroadCast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
