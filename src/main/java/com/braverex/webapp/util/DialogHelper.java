/*
 * Builds and shows a themed alert dialog for an activity, with an optional callback on the
 * positive button. showDialog only forwards to buildDialog, which does nothing when the activity
 * is null.
 */
package com.braverex.webapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.ShaafiDataYooltech.R;

public class DialogHelper {
    public interface ConfirmListener {
        void onConfirm();
    }

    /*
    * Show dialog
    * */

    public static void showDialog(Activity activity, String title, String message, String positive, String negative, boolean cancelable, final ConfirmListener listener){
        buildDialog(activity, title, message, positive, negative, cancelable, listener);
    }

    private static void buildDialog(Activity activity, String title, String message, String positive, String negative, boolean cancelable, final ConfirmListener listener) {
        if (activity != null){
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme );
            // A null title is skipped, so the dialog shows only the message.
            if (title != null) {
                builder.setTitle(title);
            }

            builder.setMessage(message);
            builder.setCancelable(cancelable);

            // With a null listener neither button is added, so the dialog can then be closed only
            // by cancelling, and only when cancelable is true.
            if (listener != null) {
                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        // Closing first means the dialog is already gone by the time onConfirm
                        // runs.
                        dialog.cancel();
                        listener.onConfirm();
                    }
                });
            }

            if (listener != null) {
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
