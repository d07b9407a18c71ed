/*
 * Inflates a custom layout holding a message, a text field and two buttons, then shows it at once.
 * setMessage and setCancelable act on the views and dialog that setEditDialogAndShow stores, so
 * that call must come first. Clicks go to a listener read at click time, so it may be set after
 * the dialog appears.
 */
package com.valdavio.littleant.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valdavio.littleant.R;

/**
 * A dialog with a message, an optional text field and two buttons. The left button hands on the
 * typed text when the field is shown; neither button closes the dialog by itself.
 */
public class ExCustomDialogUtils {

    public interface OnDiaLogClickListener {
        void onLeftButtonClick(AlertDialog dialog);

        void onLeftButtonClick(AlertDialog dialog, String editTextInfo);

        void onRightButtonClick(AlertDialog dialog);

        void onRightButtonClick(AlertDialog dialog, String editTextInfo);
    }

    private final Activity activity;
    private AlertDialog dialog;
    private TextView message;
    private OnDiaLogClickListener listener;

    public ExCustomDialogUtils(Activity activity) {
        this.activity = activity;
    }

    public void setEditDialogAndShow(final boolean edit, int inputType, String text) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_ex_custom, null);
        message = (TextView) view.findViewById(R.id.message);
        final EditText editText = (EditText) view.findViewById(R.id.edit);
        editText.setVisibility(edit ? View.VISIBLE : View.GONE);
        // Input type and starting text are applied even when the field is hidden.
        editText.setInputType(inputType);
        editText.setText(text);
        // The buttons belong to the inflated layout, not to the AlertDialog, so the builder adds
        // none of its own.
        dialog = new AlertDialog.Builder(activity).setView(view).show();
        view.findViewById(R.id.left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) return;
                // Each click re-reads the field, so the text is whatever is typed at that moment;
                // an empty field gives an empty string.
                if (edit) {
                    listener.onLeftButtonClick(dialog, editText.getText().toString());
                } else {
                    listener.onLeftButtonClick(dialog);
                }
            }
        });
        view.findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button always uses the one-argument form, even when the field is
                // shown.
                if (listener != null) listener.onRightButtonClick(dialog);
            }
        });
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setOnDiaLogClickListener(OnDiaLogClickListener listener) {
        this.listener = listener;
    }
}
