/*
 * Wraps an AlertDialog.Builder. builderOkCancel must run before setMessage or show, which use the
 * builder it creates. show then takes over the OK button's click, so a listener decides whether
 * the dialog closes.
 */
package com.valdavio.littleant.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.valdavio.littleant.R;

/**
 * A message dialog with OK and cancel buttons; OK goes to the listener.
 */
public class DialogUtil {

    public interface OnDiaLogClickListener {
        void onOkClick(AlertDialog dialog);
    }

    private final Context context;
    private AlertDialog.Builder builder;
    private OnDiaLogClickListener listener;

    public DialogUtil(Context context) {
        this.context = context;
    }

    public void builderOkCancel(boolean cancelable) {
        builder = new AlertDialog.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }

    public void setMessage(String message) {
        builder.setMessage(message);
    }

    public void setOnDiaLogClickListener(OnDiaLogClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final AlertDialog dialog = builder.show();
        // getButton gives the button only once the dialog is shown. Setting its click listener
        // directly stops the automatic dismiss a positive button would otherwise do.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after show; without one, OK
                // just closes.
                if (listener != null) {
                    listener.onOkClick(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
    }
}
