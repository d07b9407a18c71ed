/*
 * Asks the server for the version record of the given app type and compares its versionCode with
 * the installed one. When the server's is higher and the activity is still alive, it shows an
 * OK/cancel dialog whose OK opens the download URL.
 */
package com.valdavio.littleant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.valdavio.littleant.R;
import com.valdavio.littleant.request.ObjectRequest;
import com.valdavio.littleant.request.QXResponse;
import com.valdavio.littleant.service.WebService;

/**
 * Offers the download of a newer version of the app.
 */
public class Updater {

    public static void checkForUpdate(final Activity activity, int appType) {
        // Only onResponse is overridden, so a failed request shows nothing.
        WebService.getInsance(activity).getAppVersion(new ObjectRequest<JSONObject, QXResponse<JSONObject>>() {
            @Override
            public void onResponse(QXResponse<JSONObject> response) {
                JSONObject version = response.getResult();
                // Installed 12 against a server 12 returns quietly; against 13 it offers the
                // update.
                if (version == null || activity.isFinishing() || version.getIntValue("versionCode") <= installedVersionCode(activity)) {
                    return;
                }
                final String downloadUrl = version.getString("downloadUrl");
                DialogUtil dialogUtil = new DialogUtil(activity);
                dialogUtil.builderOkCancel(true);
                dialogUtil.setMessage(activity.getString(R.string.new_version_tips));
                dialogUtil.setOnDiaLogClickListener(new DialogUtil.OnDiaLogClickListener() {
                    @Override
                    public void onOkClick(AlertDialog dialog) {
                        dialog.dismiss();
                        // ACTION_VIEW hands the URL to an app that handles it.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
                    }
                });
                dialogUtil.show();
            }
        }, appType);
    }

    @SuppressWarnings("deprecation")
    private static int installedVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A result of 0 makes any positive server versionCode count as newer.
            return 0;
        }
    }
}
