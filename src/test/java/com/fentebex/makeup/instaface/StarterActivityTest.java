/*
 * Tests the launcher's permission flow and holds startAnswering, which MakeupHarness and LaunchApp
 * also use to get a started launcher. It builds StarterActivity, answers its single permission
 * request with one result for all seven permissions, and idles the main looper so follow-up work
 * finishes before the assertions. Granting leads to the facial file being written and the loading
 * dialog closing; denial gives a toast and prepares nothing.
 */
package com.fentebex.makeup.instaface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    /** Starts the launcher, which asks for its permissions, and answers the request with result. */
    public static StarterActivity startAnswering(int result) {
        // AsyncTasks run inline on the calling thread, so file preparation completes within this
        // call rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StarterActivity activity = Robolectric.buildActivity(StarterActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The launcher must ask for exactly seven permissions in one request.
        assertEquals(7, request.requestedPermissions.length);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Also grants through the application shadow, so later permission checks agree with
            // the result array.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Runs main-thread work posted by the result handler, such as closing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void grantedPermissionsPrepareTheFacialFiles() {
        StarterActivity activity = startAnswering(PackageManager.PERMISSION_GRANTED);
        File files = activity.getFilesDir();
        assertTrue(new File(files, "frontalface.xml").length() > 0);
        // No Venus folder may remain after preparation.
        assertFalse(new File(files, "Venus").exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(activity.findViewById(com.drarerel.youcammakeup.youcamselfie.R.id.ivGallery));
    }

    @Test
    public void deniedPermissionsShowTheToastAndPrepareNothing() {
        StarterActivity activity = startAnswering(PackageManager.PERMISSION_DENIED);
        assertEquals("PERMISSIONS Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(activity.getFilesDir(), "frontalface.xml").exists());
        // On denial no dialog was ever shown.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
