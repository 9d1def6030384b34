/*
 * Checks runtime permissions for an activity and reads the outcome of a request. checkOrRequest
 * returns true when every listed permission is held. Otherwise it asks for the whole list and
 * returns false, so the caller has to retry from its permission result callback, where allGranted
 * checks the returned grant codes.
 */
package com.braverex.webapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHelper {
    public static String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static String[] callPermissions = {Manifest.permission.CALL_PHONE};

    public static boolean checkOrRequest(Activity activity, String[] permissions, int requestCode){
        boolean missingPermissions = false;
        boolean allPermissionsGranted = false;

        // A null or empty list counts as granted: nothing is requested and the method returns
        // true.
        if (permissions != null && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions = true;
                    break;
                }
            }
        }

        if (missingPermissions){
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            allPermissionsGranted = true;
        }

        return allPermissionsGranted;
    }

    public static boolean allGranted(int[] grantResults){
        boolean allPermissionsGranted = true;

        // Null or empty results also give true, the same as all granted.
        if (grantResults != null && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allPermissionsGranted = false;
                    break;
                }
            }
        }

        return allPermissionsGranted;
    }
}
