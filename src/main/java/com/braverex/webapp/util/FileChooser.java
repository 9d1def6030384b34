/*
 * Builds the system chooser intent for picking one openable file of any MIME type, titled with the
 * choose_file string.
 */
package com.braverex.webapp.util;

import android.app.Activity;
import android.content.Intent;

import com.ShaafiDataYooltech.R;

public class FileChooser {
    /**
     * A chooser to open a document of any type.
     */
    public static Intent createIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits results to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return Intent.createChooser(intent, activity.getString(R.string.choose_file));
    }
}
