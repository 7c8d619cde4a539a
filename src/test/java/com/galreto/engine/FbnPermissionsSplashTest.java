/*
 * Checks how FbnPermissionsSplash chooses between starting the game and asking for storage
 * permission. Each test builds the activity under Robolectric, then reads what it started,
 * requested and showed. The game counts as started when the newest intent has the
 * com.galreto.engine.Game action, that intent resolves to NativeActivity, and the splash is
 * finishing. A readable OBB file or a granted WRITE_EXTERNAL_STORAGE starts the game at once.
 * Otherwise the splash requests the permission, and on denial it shows a dialog whose positive
 * button requests it again.
 */
package com.galreto.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FbnPermissionsSplashTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Application app;

    @Before
    public void setUp() {
        // Gives the simulated device an external storage directory before each splash is built.
        ShadowEnvironment.addExternalDir("sd");
        app = RuntimeEnvironment.getApplication();
    }

    private void assertGameStarted(FbnPermissionsSplash splash) {
        // The newest start; a permission request counts as one.
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.galreto.engine.Game", intent.getAction());
        assertEquals("android.app.NativeActivity",
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // The splash must be finishing once it has started the game.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void readableObbStartsTheGameWithoutAskingPermission() throws Exception {
        // An empty file with this name in the OBB directory is enough for the splash to skip the
        // permission.
        File obb = new File(app.getObbDir(), "main.1.com.galreto.engine.obb");
        assertTrue(obb.createNewFile());
        FbnPermissionsSplash splash;
        try {
            splash = Robolectric.buildActivity(FbnPermissionsSplash.class).setup().get();
        } finally {
            // The simulated shared storage outlives the test.
            obb.delete();
        }

        assertGameStarted(splash);
        // No permission was requested at all.
        assertNull(shadowOf(splash).getLastRequestedPermission());
    }

    @Test
    public void grantedStorageStartsTheGame() {
        shadowOf(app).grantPermissions(WRITE);

        assertGameStarted(Robolectric.buildActivity(FbnPermissionsSplash.class).setup().get());
    }

    @Test
    public void deniedStorageShowsDialogThatAsksAgainUntilGranted() {
        // Neither an OBB nor a grant exists, so the splash requests the permission and does not
        // finish.
        FbnPermissionsSplash splash = Robolectric.buildActivity(FbnPermissionsSplash.class).setup().get();
        ShadowActivity.PermissionsRequest first = shadowOf(splash).getLastRequestedPermission();
        assertEquals(FbnPermissionsSplash.MY_WRITE_EXTERNAL_STORAGE, first.requestCode);
        assertArrayEquals(new String[] {WRITE}, first.requestedPermissions);
        assertFalse(splash.isFinishing());

        // Delivers a denial, as the system would after the user refused.
        splash.onRequestPermissionsResult(first.requestCode, new String[] {WRITE},
                new int[] {PackageManager.PERMISSION_DENIED});
        // The denial shows an AlertDialog titled with the app name, carrying the denied text, a
        // close button and a try-again button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_denied_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.app_name),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.permission_close_text),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(app.getString(R.string.permission_tryagain_text),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new request may be posted, so the main looper is idled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest again = shadowOf(splash).getLastRequestedPermission();
        // A new request object proves that try-again requested again, and did not just report the
        // old one.
        assertNotSame(first, again);
        assertArrayEquals(new String[] {WRITE}, again.requestedPermissions);

        // The permission is granted as well as reported granted, so the splash starts the game
        // whether it reads the result or checks the grant.
        shadowOf(app).grantPermissions(WRITE);
        splash.onRequestPermissionsResult(again.requestCode, new String[] {WRITE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertGameStarted(splash);
    }

    @Test
    public void emptyPermissionResultDecidesNothing() {
        FbnPermissionsSplash splash = Robolectric.buildActivity(FbnPermissionsSplash.class).setup().get();

        // Empty arrays are the result of a request that was interrupted, which must neither show
        // the dialog nor start the game.
        splash.onRequestPermissionsResult(FbnPermissionsSplash.MY_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);

        assertNull(ShadowDialog.getLatestDialog());
        // The newest start is still the permission request, so the game was not started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void launchClearsShownNotifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is shown before launch, with id 7 on the channel named game.
        manager.notify(7, new Notification.Builder(app, "game")
                .setSmallIcon(android.R.drawable.ic_dialog_info).build());
        assertEquals(1, shadowOf(manager).size());

        Robolectric.buildActivity(FbnPermissionsSplash.class).setup();

        // Launching the splash clears every notification still shown.
        assertEquals(0, shadowOf(manager).size());
    }
}
