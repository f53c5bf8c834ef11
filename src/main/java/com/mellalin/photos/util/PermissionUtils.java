/*
 * Static helpers for Android runtime permissions. checkPermission asks for one permission when it
 * is missing, and the two checks report whether storage write or camera access is currently
 * granted.
 */
package com.mellalin.photos.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Does nothing below Marshmallow or when the permission is already granted. Otherwise the
     * system dialog opens, and the answer arrives later in the activity's
     * onRequestPermissionsResult with the same code, not as a return value.
     */
    public static void checkPermission(final Activity context, String permission, final int code) {
        // runtime permissions are only requested from Marshmallow on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        if (ContextCompat.checkSelfPermission(context,
                permission)
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(context,
                        new String[]{permission},
                        code);
        }
    }

    public static boolean isStorageGranted(Context mContext) {
        // True only for PERMISSION_GRANTED; unlike checkPermission, no version check is made here.
        int storagePermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (storagePermission == PackageManager.PERMISSION_GRANTED) {

            return true;
        }
        return false;


    }
    public static boolean isCameraGranted(Context mContext) {
        int cameraPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (cameraPermission == PackageManager.PERMISSION_GRANTED) {

            return true;
        }
        return false;

    }
}
