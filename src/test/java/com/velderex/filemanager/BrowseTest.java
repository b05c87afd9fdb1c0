/*
 * Covers browsing. A FileManager opened from the device, SD or USB card lists folders before files
 * and skips dot names. Tapping a folder goes into it, and back climbs out and then finishes. A
 * category card lists its files from all of storage. Opening a file sends a content URI, and image
 * rows get thumbnails. Most tests run AsyncTasks inline through Host.reset. One lets listing run
 * off the main thread, and the last collects task bodies to run them after a row view is reused.
 */
package com.velderex.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Browsing a storage, the category lists, opening a file, thumbnails. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Back key down sent to onKeyDown, then the looper drained so the relisting or finish has
     * happened.
     */
    private static void back(FileManager fileManager) {
        fileManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    @Test
    public void browsesFoldersFirstGoesInAndBackToHome() throws Exception {
        Host.file(Host.storage(), "music/song.mp3");
        Host.file(Host.storage(), "music/talk.mp3");
        Host.file(Host.storage(), "Apps/x.apk");
        Host.file(Host.storage(), "b.txt");
        Host.file(Host.storage(), "A.txt");
        Host.file(Host.storage(), ".hidden/secret.txt");
        Main main = Host.startMain();
        FileManager fileManager = Host.open(main, R.id.device_storage);

        // Folders come first with their child count, then files ignoring case; .hidden is left
        // out.
        assertEquals(Arrays.asList("Apps | 1 items", "music | 2 items", "A.txt | File", "b.txt | File"),
                Host.rows(fileManager));

        // Row 1 is music.
        Host.tap(fileManager, 1);
        assertEquals(Arrays.asList("song.mp3 | File", "talk.mp3 | File"), Host.rows(fileManager));

        // The first back climbs from music to root; the second, at root, finishes with RESULT_OK.
        back(fileManager);
        assertEquals(4, Host.rows(fileManager).size());
        back(fileManager);
        assertTrue(fileManager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fileManager).getResultCode());
    }

    @Test
    public void sdCardAndUsbDriveOpenOnTheirRoots() throws Exception {
        // The .. places sdcard and usb beside the storage folder. Setting Main's externalStorage
        // and usbStorage makes those cards open these paths.
        File sdCard = Host.file(Host.storage(), "../sdcard/photo.jpg").getParentFile();
        File usb = Host.file(Host.storage(), "../usb/film.mp4").getParentFile();
        Main main = Host.startMain();
        main.externalStorage = sdCard.getAbsolutePath();
        main.usbStorage = usb.getAbsolutePath();

        assertEquals(Arrays.asList("photo.jpg | File"), Host.rows(Host.open(main, R.id.sd_storage_layout)));
        FileManager usbManager = Host.open(main, R.id.usb_storage_layout);
        assertEquals(Arrays.asList("film.mp4 | File"), Host.rows(usbManager));
        // Back at a card's root finishes the browser.
        back(usbManager);
        assertTrue(usbManager.isFinishing());
    }

    @Test
    public void tappingAFolderListsItOnTheAppsOwnThreads() throws Exception {
        Host.file(Host.storage(), "docs/letter.txt");
        Main main = Host.startMain();
        FileManager fileManager = Host.open(main, R.id.device_storage);
        // Passing null drops the inline executor from Host.reset, so the listing task runs off the
        // main thread.
        ShadowPausedAsyncTask.overrideExecutor(null);

        Host.tap(fileManager, 0);
        // Polls up to 200 times, 10 ms apart (about 2 s), idling each time so the result posted to
        // the main thread is applied.
        for (int i = 0; i < 200 && !Host.rows(fileManager).contains("letter.txt | File"); i++) {
            Thread.sleep(10);
            Host.idle();
        }
        assertEquals(Arrays.asList("letter.txt | File"), Host.rows(fileManager));
    }

    @Test
    public void categoryListsJustItsFilesAndRowIOpensPathI() throws Exception {
        for (String name : new String[]{"a.mp3", "music/b.MP3", ".hidden/c.mp3", "x.jpg", "d.pdf", "e.zip"}) {
            Host.file(Host.storage(), name);
        }
        Main main = Host.startMain();
        FileManager fileManager = Host.open(main, R.id.mp3);

        List<String> rows = Host.rows(fileManager);
        // The audio card finds both mp3 files whatever their case and skips the one under .hidden;
        // their order is not fixed, so they are compared as sets.
        assertEquals(new HashSet<>(Arrays.asList("a.mp3 | File", "b.MP3 | File")), new HashSet<>(rows));
        assertEquals("2 Items Found", ((TextView) fileManager.findViewById(R.id.item_count)).getText().toString());
        // Tapping row i starts a view intent whose last path segment is row i's title, the text
        // before its first space.
        for (int i = 0; i < rows.size(); i++) {
            Host.tap(fileManager, i);
            Intent view = shadowOf(fileManager).getNextStartedActivity();
            assertEquals(rows.get(i).split(" ")[0], view.getData().getLastPathSegment());
        }

        back(fileManager);
        assertTrue(fileManager.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(fileManager).getResultCode());
    }

    @Test
    public void openingAFileSendsAProviderUriAndAFileWithNoExtensionIsRefused() throws Exception {
        // Rows are notes.txt, README.
        Host.file(Host.storage(), "notes.txt");
        Host.file(Host.storage(), "README");
        Main main = Host.startMain();
        FileManager fileManager = Host.open(main, R.id.device_storage);

        Host.tap(fileManager, 0);
        Intent view = shadowOf(fileManager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The URI is a content URI whose authority is the package name plus .provider. The type
        // comes from the extension, and the read grant flag is set.
        assertEquals("content", view.getData().getScheme());
        assertEquals(main.getPackageName() + ".provider", view.getData().getAuthority());
        assertEquals("text/plain", view.getType());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        Host.tap(fileManager, 1);
        // A file with no extension starts nothing and shows a toast instead.
        assertEquals("Unable To Understand file extension type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageRowsGetADecodedThumbnail() throws Exception {
        // A real 200 by 200 PNG, so decoding succeeds.
        File image = new File(Host.storage(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Main main = Host.startMain();
        FileManager fileManager = Host.open(main, R.id.device_storage);
        View row = Host.list(fileManager).getChildAt(0);

        // Once a thumbnail is decoded, the row's icon width is set to 120.
        assertEquals(120, row.findViewById(R.id.item_icon).getLayoutParams().width);
    }

    @Test
    public void aThumbnailLandsOnlyOnItsOwnRowAndClosesItsFile() throws Exception {
        File image = new File(Host.storage(), "pic.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host.file(Host.storage(), "note.txt");
        // ten decodes, so a stream left open by each shows above the other threads' own churn
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 10; i++) {
            FileOperations.decodeFile(image, 50, 50);
        }
        assertTrue(new File("/proc/self/fd").list().length < open + 10);

        List<Runnable> decodes = new ArrayList<>();
        // Task bodies are queued instead of run, so the decodes happen after the row view has been
        // reused.
        ShadowPausedAsyncTask.overrideExecutor(decodes::add);
        FileManager fileManager = Host.open(Host.startMain(), R.id.device_storage);
        CustomListAdapter adapter = Host.list(fileManager).getListAdapter();
        // Row 1 is note.txt and row 0 is pic.png; the view built for note.txt is reused for
        // pic.png before any decode runs.
        View row = adapter.getView(1, null, Host.list(fileManager));
        adapter.getView(0, row, Host.list(fileManager));
        for (Runnable decode : decodes) {
            decode.run();
        }
        Host.idle();
        // After every queued decode runs, the reused view shows item 0's own icon object.
        assertSame(adapter.getItem(0).getIcon(), ((ImageView) row.findViewById(R.id.item_icon)).getDrawable());
    }
}
