/*
 * Shows web video fullscreen in a black dialog that fills the screen and hides the status and
 * navigation bars. One lazily made instance keeps the current dialog and its video container.
 * showFullscreen has to run before addVideoView, which otherwise does nothing. dismiss closes
 * whichever dialog is showing, and showFullscreen calls it first, so a new dialog replaces the old
 * one instead of stacking on it.
 */
package com.braverex.webapp.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ShaafiDataYooltech.R;

public class VideoDialog {
    private static VideoDialog instance = null;

    /**
     * Replaced on each showFullscreen; dismiss acts only on the latest one.
     */
    private AlertDialog dialog;
    private FrameLayout videoContainer;
    private ProgressBar progressBar;

    public static VideoDialog getInstance() {
        if (instance == null) {
            instance = new VideoDialog();
        }

        return instance;
    }

    public void showFullscreen(Activity activity, DialogInterface.OnCancelListener onCancel) {
        dismiss();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme );
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_video_view, null);

        builder.setView( view );
        builder.setCancelable(true);
        // Back cancels the dialog; the listener tells the WebView that the video left fullscreen.
        builder.setOnCancelListener(onCancel);

        // Looked up in the freshly inflated layout, so later addVideoView calls target this
        // dialog's container.
        videoContainer = (FrameLayout) view.findViewById(R.id.videoView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        dialog = builder.create();
        dialog.show();

        // Copying the current attributes keeps the theme's settings and only stretches the window
        // to the size of its parent.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.FILL_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.FILL_PARENT;
        window.setAttributes(layoutParams);

        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        final View decorView = window.getDecorView();
        decorView.setBackgroundResource(android.R.color.black);

        //Hide all buttons
        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    public void addVideoView(View view) {
        if (videoContainer != null) {
            videoContainer.addView(view);
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
