/*
 * Exercises Main, the home screen. It covers the storage permission request and both answers to
 * it. It checks the device card's free, used and total figures from faked disk stats and the
 * per-category file counts from a storage scan. It also runs the exit dialog with its rate and
 * don't-show-again paths. Most tests start Main through Host.startMain, which grants the
 * permission first. The permission test builds Main directly, so the request is still pending.
 */
package com.ixvelix.filemanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: ads, storage permission, storage cards, category counts and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    private static String text(Main main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsHomeScreen() {
        // Nothing is written to storage, so the audio count reads 0.
        Main main = Host.startMain();

        assertEquals(View.VISIBLE, main.findViewById(R.id.device_storage).getVisibility());
        assertEquals("0", text(main, R.id.mp3_count));
        assertFalse(main.isFinishing());
    }

    @Test
    public void asksForStorageThenSetsItUpAfterTheAnswer() throws Exception {
        Host.file(Host.storage(), "a.mp3");
        // Built without the grant, Main asks for the permission at setup, and until an answer
        // arrives the space text stays empty.
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        assertEquals("", text(main, R.id.dev_used_space));

        // A denial still fills the storage card, but a.mp3 is not counted, so the audio count
        // stays 0.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        Host.idle();
        assertTrue(text(main, R.id.dev_used_space).startsWith("Free "));
        assertEquals("0", text(main, R.id.mp3_count));

        main = Robolectric.buildActivity(Main.class).setup().get();
        // A fresh Main whose request is granted scans storage and counts a.mp3.
        main.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertEquals("1", text(main, R.id.mp3_count));
    }

    @Test
    public void deviceCardShowsTheDiskFiguresAndRemovableCardsStayHidden() {
        // 4 GB total with 1 GB free: 3 GB used, and 3 of 4 is 75%.
        Host.storageSize(4 * Host.GB, Host.GB);

        Main main = Host.startMain();

        assertEquals("Free 1.0GB", text(main, R.id.dev_used_space));
        assertEquals("Used 3.0GB", text(main, R.id.free_dev_storage));
        assertEquals("Total 4.0GB", text(main, R.id.total_dev_storage));
        assertEquals("75% Used", text(main, R.id.device_storage_used_percentage));
        assertEquals(75, ((ProgressBar) main.findViewById(R.id.dev_storage_progress_bar)).getProgress());
        // No removable storage is set, so the SD and USB cards stay hidden.
        assertEquals(View.GONE, main.findViewById(R.id.sd_storage_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.usb_storage_layout).getVisibility());
    }

    @Test
    public void countsTheFilesOfEachCategory() throws Exception {
        // Audio counts a.mp3, b.WAV and music/c.mp3 but not the mp3 under .hidden; pictures count
        // x.jpg and pics/y.png; documents count d.pdf and e.docx. notes.xyz and noext match no
        // category.
        for (String name : new String[]{"a.mp3", "b.WAV", "music/c.mp3", "v.mp4", "x.jpg", "pics/y.png",
                "d.pdf", "e.docx", "z.zip", "app.apk", "notes.xyz", "noext", ".hidden/h.mp3"}) {
            Host.file(Host.storage(), name);
        }

        Main main = Host.startMain();

        assertEquals("3", text(main, R.id.mp3_count));
        assertEquals("1", text(main, R.id.video_count));
        assertEquals("2", text(main, R.id.pics_count));
        assertEquals("2", text(main, R.id.docs_count));
        assertEquals("1", text(main, R.id.zip_count));
        assertEquals("1", text(main, R.id.apk_count));
    }

    @Test
    public void exitDialogCancelClosesAndRemembersDontShowAgain() {
        Main main = Host.startMain();
        // Back opens the exit dialog instead of finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Rate starts a view intent on a market URI and leaves Main open.
        dialog.findViewById(R.id.rate_me).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getData().toString().startsWith("market://details?id="));
        assertFalse(main.isFinishing());

        main.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.rcheck)).setChecked(true);
        // Cancel with the box ticked finishes Main and stores IGNORE = 1 in the MY_SETTINGS
        // preferences.
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(main.isFinishing());
        assertEquals(1, main.getSharedPreferences("MY_SETTINGS", 0).getInt("IGNORE", 0));

        // Clears the recorded dialogs, so null below means the new Main showed none.
        ShadowDialog.reset();
        Main again = Host.startMain();
        // With IGNORE stored, back finishes at once without a dialog.
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }
}
