/*
 * Shows a cancelable OK/cancel DialogUtil dialog naming the number and, on OK, opens the dialer.
 */
package com.valdavio.littleant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.valdavio.littleant.R;

/**
 * Dials a phone number once the user confirms it.
 */
public class CallPhoneUtils {

    public static void ShowTelPhone(final Activity activity, final String phoneNumber) {
        DialogUtil dialogUtil = new DialogUtil(activity);
        dialogUtil.builderOkCancel(true);
        dialogUtil.setMessage(activity.getString(R.string.call_confirm, phoneNumber));
        dialogUtil.setOnDiaLogClickListener(new DialogUtil.OnDiaLogClickListener() {
            @Override
            public void onOkClick(AlertDialog dialog) {
                // DialogUtil leaves closing to the listener once one is set, so OK must dismiss
                // here.
                dialog.dismiss();
                // ACTION_DIAL only fills the number into the dialer; the user still places the
                // call.
                activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
            }
        });
        dialogUtil.show();
    }
}
