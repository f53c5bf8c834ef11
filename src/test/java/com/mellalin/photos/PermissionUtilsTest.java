/*
 * Checks PermissionUtils against Robolectric's shadow permissions. The first test flips the
 * storage and camera grants in opposite directions to show that each granted check follows only
 * its own permission. The second shows that checkPermission requests nothing when the permission
 * is already granted. When the permission is denied, it requests exactly that one permission with
 * the caller's request code.
 */
package com.mellalin.photos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.mellalin.photos.util.PermissionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PermissionUtilsTest {

    /**
     * isStorageGranted is expected to follow WRITE_EXTERNAL_STORAGE; CAMERA below is the
     * permission isCameraGranted follows.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;

    @Test
    public void grantedChecksFollowTheirOwnPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app).denyPermissions(CAMERA);
        assertTrue(PermissionUtils.isStorageGranted(app));
        assertFalse(PermissionUtils.isCameraGranted(app));

        // Swapping both grants rules out a check that reads the other permission or returns a
        // fixed answer.
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(app).denyPermissions(STORAGE);
        assertFalse(PermissionUtils.isStorageGranted(app));
        assertTrue(PermissionUtils.isCameraGranted(app));
    }

    @Test
    public void checkPermissionAsksOnlyForAMissingPermission() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);

        PermissionUtils.checkPermission(activity, STORAGE, 11);
        // Null means no request was recorded, so an already granted permission must not be asked
        // for.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PermissionUtils.checkPermission(activity, CAMERA, 12);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA}, request.requestedPermissions);
        // The code 12 passed in must come through unchanged, so the result callback can tell which
        // request it answers.
        assertEquals(12, request.requestCode);
    }
}
