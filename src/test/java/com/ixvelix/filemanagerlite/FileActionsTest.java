/*
 * Drives the browser's selection and file actions end to end under Robolectric. Each test writes
 * files under the emulated external storage and opens the device storage browser. It then marks
 * rows with a long press and check box ticks, fires an options menu item and answers the dialog
 * that follows. Last, it checks both the disk and the listed rows. Host does the setup, tapping
 * and looper idling, and setUp clears the app's static flags before each test. The browser lists
 * folders first and then files ignoring case, so each row number follows from the files that test
 * makes.
 */
package com.ixvelix.filemanagerlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Select, copy, cut and paste, delete, rename, new folder, share, details, search. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {
    /**
     * The storage folder from Host.storage; every test builds its files under it, so row indexes
     * are positions in its sorted listing.
     */
    private File root;

    @Before
    public void setUp() {
        // Must run before any file is made: it clears statics such as FileOperations.isCut and
        // makes AsyncTask bodies run inline, which lets the assertions read results right after
        // Host.idle.
        Host.reset();
        root = Host.storage();
    }

    /**
     * Starts Main with storage permission granted and taps its device storage card, returning the
     * FileManager it launched, already listing root.
     */
    private FileManager browse() {
        return Host.open(Host.startMain(), R.id.device_storage);
    }

    /**
     * Casts the view found by id to TextView and returns its text.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Sends a back key down to FileManager.onKeyDown, then drains the main looper so any relisting
     * that back posts is done before the next assertion.
     */
    private static void back(FileManager fileManager) {
        fileManager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Host.idle();
    }

    @Test
    public void selectsAllNoneOrByTypeAndBackLeavesSelection() throws Exception {
        // Sorted, root lists music (folder), a.txt, b.mp3, c.mp4, so select all gives 4 and the
        // audio and video picks below are rows 2 and 3.
        for (String name : new String[]{"music/x.txt", "a.txt", "b.mp3", "c.mp4"}) {
            Host.file(root, name);
        }
        FileManager fileManager = browse();
        // With no rows given, mark only long-presses, which turns on selection mode and shows
        // select_layout.
        Host.mark(fileManager);
        View selectAll = fileManager.findViewById(R.id.selection_checkbox);
        assertEquals(View.VISIBLE, fileManager.findViewById(R.id.select_layout).getVisibility());

        // The first click on the header check box selects every row; the second click clears them
        // all.
        selectAll.performClick();
        assertEquals("4 Items", text(fileManager.getWindow().getDecorView(), R.id.selected_items_count));
        selectAll.performClick();
        assertTrue(Host.list(fileManager).getListAdapter().getSelectedFiles().isEmpty());

        // The advanced options open AdvanceSelectionDialog as its own activity, so the test builds
        // it from the started intent.
        fileManager.findViewById(R.id.advance_select_options).performClick();
        Intent ask = shadowOf(fileManager).getNextStartedActivity();
        ActivityController<AdvanceSelectionDialog> controller = Robolectric.buildActivity(AdvanceSelectionDialog.class, ask).setup();
        controller.get().findViewById(R.id.select_audios).performClick();
        // a rotation between the ticks
        AdvanceSelectionDialog advanced = controller.recreate().get();
        advanced.findViewById(R.id.select_video).performClick();
        advanced.findViewById(R.id.done).performClick();
        // receiveResult hands the dialog's result to FileManager. The expected [2, 3] shows that
        // the audio tick made before the recreate survived, and that selection is kept as row
        // positions.
        shadowOf(fileManager).receiveResult(ask, shadowOf(advanced).getResultCode(), shadowOf(advanced).getResultIntent());
        assertEquals(Arrays.asList(2, 3), Host.list(fileManager).getListAdapter().getSelectedFiles());
        assertEquals("2 Items", text(fileManager.getWindow().getDecorView(), R.id.selected_items_count));

        // Back while selecting only leaves selection mode: isLongClick turns false and the bar
        // hides, but the activity keeps running.
        back(fileManager);
        assertFalse(CustomListAdapter.isLongClick);
        assertEquals(View.GONE, fileManager.findViewById(R.id.select_layout).getVisibility());
        assertFalse(fileManager.isFinishing());
    }

    @Test
    public void copyKeepsSourcesCutMovesThemAndClashesAsk() throws Exception {
        // Rows are dest, a.txt, b.txt. dest/a.txt has 2 bytes against root's 5, so the length
        // shows which copy won.
        new File(root, "dest").mkdir();
        Host.file(root, "a.txt", 5);
        Host.file(root, "b.txt");
        Host.file(root, "dest/a.txt", 2);
        FileManager fileManager = browse();

        // a cut of nothing, then a copy whose paste clashes: skip, then overwrite
        Host.mark(fileManager);
        Host.menu(fileManager, R.id.cut);
        Host.mark(fileManager, 1);
        Host.menu(fileManager, R.id.cpy);
        // Row 0 is dest; tapping it opens that folder, so the paste lands there.
        Host.tap(fileManager, 0);
        Host.menu(fileManager, R.id.pst);
        // The paste finds dest/a.txt already there and asks. The negative button skips it, so dest
        // keeps its 2-byte copy.
        Host.answer(null, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, new File(root, "dest/a.txt").length());
        // dest holds only a.txt at this point, so row 1 existing after back shows the listing has
        // returned to root.
        back(fileManager);
        Host.mark(fileManager, 1);
        Host.menu(fileManager, R.id.cpy);
        Host.tap(fileManager, 0);
        Host.menu(fileManager, R.id.pst);
        // Overwrite replaces dest/a.txt with the 5-byte file, and the source stays, since a copy
        // keeps its sources.
        Host.answer(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals(5, new File(root, "dest/a.txt").length());
        assertTrue(new File(root, "a.txt").exists());

        back(fileManager);
        // Row 2 is b.txt; cut and pasted into dest, it is moved there and gone from root.
        Host.mark(fileManager, 2);
        Host.menu(fileManager, R.id.cut);
        Host.tap(fileManager, 0);
        Host.menu(fileManager, R.id.pst);
        assertTrue(new File(root, "dest/b.txt").exists());
        assertFalse(new File(root, "b.txt").exists());
        // After the paste the browser still shows dest, listing the overwritten a.txt and the
        // moved b.txt.
        assertEquals(Arrays.asList("a.txt | File", "b.txt | File"), Host.rows(fileManager));
    }

    @Test
    public void aFailedPasteSaysWhyAndLosesNothing() throws Exception {
        // Rows are dest, a.txt, b.txt.
        new File(root, "dest").mkdir();
        Host.file(root, "a.txt", 5);
        Host.file(root, "b.txt");
        FileManager fileManager = browse();

        // pasted into its own folder and overwritten
        Host.mark(fileManager, 1);
        // No folder is tapped, so the paste targets root itself. Even with overwrite chosen, a.txt
        // is refused with a toast and keeps its 5 bytes.
        Host.menu(fileManager, R.id.cpy);
        Host.menu(fileManager, R.id.pst);
        Host.answer(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Cannot copy a.txt onto itself", ShadowToast.getTextOfLatestToast());
        assertEquals(5, new File(root, "a.txt").length());

        // a cut whose first file is gone by the paste
        Host.mark(fileManager, 1, 2);
        // Rows 1 and 2 are a.txt and b.txt. Deleting a.txt between the cut and the paste makes the
        // first source unreadable.
        Host.menu(fileManager, R.id.cut);
        new File(root, "a.txt").delete();
        Host.tap(fileManager, 0);
        Host.menu(fileManager, R.id.pst);
        // The failure names the missing file, and b.txt is still in root afterwards.
        assertEquals("Cannot read a.txt", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "b.txt").exists());

        // a folder pasted into itself
        Host.file(root, "dest/x.txt");
        // Back returns to root. dest (row 0) is copied, then opened, and pasted into itself.
        back(fileManager);
        Host.mark(fileManager, 0);
        Host.menu(fileManager, R.id.cpy);
        Host.tap(fileManager, 0);
        Host.menu(fileManager, R.id.pst);
        assertEquals("Cannot copy dest into itself", ShadowToast.getTextOfLatestToast());
        // The refused paste creates no nested dest/dest.
        assertFalse(new File(root, "dest/dest").exists());
    }

    @Test
    public void deleteRemovesFilesAndFoldersAfterConfirming() throws Exception {
        // Rows are old (holding deep/x.txt), keep.txt, y.txt.
        Host.file(root, "old/deep/x.txt");
        Host.file(root, "keep.txt");
        Host.file(root, "y.txt");
        FileManager fileManager = browse();

        Host.mark(fileManager);
        Host.menu(fileManager, R.id.del);
        // Deleting with nothing ticked only shows a toast.
        assertEquals("Nothing Selected", ShadowToast.getTextOfLatestToast());

        Host.mark(fileManager, 0, 2);
        Host.menu(fileManager, R.id.del);
        // Confirming removes old along with its nested folder and file, and y.txt as well.
        Host.answer(null, AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(root, "old").exists());
        assertFalse(new File(root, "y.txt").exists());
        assertEquals(Arrays.asList("keep.txt | File"), Host.rows(fileManager));
    }

    @Test
    public void renameKeepsExtensionsNumbersSeveralAndRefusesAClash() throws Exception {
        // Rows are one.txt, p.jpg, q.txt, taken.txt.
        Host.file(root, "one.txt");
        Host.file(root, "p.jpg");
        Host.file(root, "q.txt");
        Host.file(root, "taken.txt", 3);
        FileManager fileManager = browse();

        Host.mark(fileManager, 0);
        Host.menu(fileManager, R.id.rname);
        // The typed text replaces only the base name; the .txt extension is kept.
        Host.answer("first", AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(root, "first.txt").exists());

        // After the first rename the rows are first.txt, p.jpg, q.txt, taken.txt, so rows 1 and 2
        // are p.jpg and q.txt.
        Host.mark(fileManager, 1, 2);
        Host.menu(fileManager, R.id.rname);
        Host.answer("pic", AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(root, "pic.jpg").exists());
        // With two files ticked, the first takes the name as typed plus its own extension. The
        // second gets a bracketed counter: pic.jpg and pic(1).txt.
        assertTrue(new File(root, "pic(1).txt").exists());

        // Row 0 is first.txt; the name taken plus its kept .txt would clash with taken.txt.
        Host.mark(fileManager, 0);
        Host.menu(fileManager, R.id.rname);
        Host.answer("taken", AlertDialog.BUTTON_POSITIVE);
        assertEquals("taken.txt Already Exists", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(root, "first.txt").exists());
        // The refused rename leaves both files unchanged; taken.txt still has its 3 bytes.
        assertEquals(3, new File(root, "taken.txt").length());
    }

    @Test
    public void newFolderIsMadeInTheFolderShownOnce() throws Exception {
        Host.file(root, "inner/x.txt");
        FileManager fileManager = browse();
        // Row 0 is inner; tapping it makes inner the folder shown, so the new folder goes there.
        Host.tap(fileManager, 0);

        Host.menu(fileManager, R.id.newfolder);
        Host.answer("Made", AlertDialog.BUTTON_POSITIVE);
        assertTrue(new File(root, "inner/Made").isDirectory());
        // The listing refreshes at once, and the new empty folder shows as row 0 with 0 items.
        assertEquals("Made | 0 items", Host.rows(fileManager).get(0));

        Host.menu(fileManager, R.id.newfolder);
        Host.answer("Made", AlertDialog.BUTTON_POSITIVE);
        // A second folder with the same name is refused, and the toast gives its absolute path.
        assertEquals("Folder " + new File(root, "inner/Made").getAbsolutePath() + " Already Exists",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheFilesTogetherButNoFolder() throws Exception {
        // Rows are dir, a.txt, b.txt, c.
        Host.file(root, "dir/x.txt");
        Host.file(root, "a.txt");
        Host.file(root, "b.txt");
        Host.file(root, "c");
        FileManager fileManager = browse();

        Host.mark(fileManager, 1, 2);
        Host.menu(fileManager, R.id.share);
        // Sharing starts a chooser whose EXTRA_INTENT carries the real ACTION_SEND_MULTIPLE
        // intent. Its EXTRA_STREAM lists the ticked files' URIs in row order.
        Intent chooser = shadowOf(fileManager).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Arrays.asList("a.txt", "b.txt"), Arrays.asList(files.get(0).getLastPathSegment(),
                files.get(1).getLastPathSegment()));

        back(fileManager);
        // Row 0 is the folder dir, and its presence refuses the whole share.
        Host.mark(fileManager, 0, 1);
        Host.menu(fileManager, R.id.share);
        assertEquals("Cannot Share Directories", ShadowToast.getTextOfLatestToast());

        back(fileManager);
        // Row 3 is c, a file with no extension, which is still shared through a chooser.
        Host.mark(fileManager, 3);
        Host.menu(fileManager, R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(fileManager).getNextStartedActivity().getAction());
    }

    @Test
    public void detailsShowSizeCountsAndName() throws Exception {
        // Rows are dir, then z.txt. dir holds x.txt with 2048 bytes and sub/y.txt with 1024.
        Host.file(root, "dir/x.txt", 2048);
        Host.file(root, "dir/sub/y.txt", 1024);
        Host.file(root, "z.txt", 1024);
        FileManager fileManager = browse();

        Host.mark(fileManager, 0, 1);
        Host.menu(fileManager, R.id.detail);
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Sizes add across the selection and its subfolders: 2048 + 1024 + 1024 = 4096 bytes,
        // shown as 4.0 KB.
        assertEquals("4.0 KB", text(details, R.id.size));
        // The counts are 3 files (x, y, z) and 2 folders (dir and sub).
        assertEquals("Contains: Total Files 3/ Total Folders 2", text(details, R.id.contains));
        // With more than one item the name field reads Multiple Items; with one file it shows that
        // file's absolute path.
        assertEquals("Multiple Items", text(details, R.id.filename));

        back(fileManager);
        // Row 1 is z.txt.
        Host.mark(fileManager, 1);
        Host.menu(fileManager, R.id.detail);
        details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(new File(root, "z.txt").getAbsolutePath(), text(details, R.id.filename));
    }

    @Test
    public void searchListsMatchesBelowTheFolderAndAnEmptyWordStartsNothing() throws Exception {
        // Three names contain report in some case: report.txt, sub/Report2.doc and the folder
        // reports. plain.txt and other.txt do not.
        Host.file(root, "report.txt");
        Host.file(root, "sub/Report2.doc");
        Host.file(root, "reports/other.txt");
        Host.file(root, "plain.txt");
        FileManager fileManager = browse();

        Host.menu(fileManager, R.id.search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.searchText)).setText("REPORT");
        dialog.findViewById(R.id.search).performClick();
        Host.idle();
        // The search goes into subfolders, matches folder names too, and ignores case.
        assertEquals(3, Host.rows(fileManager).size());
        assertEquals("3 Items Found", text(fileManager.getWindow().getDecorView(), R.id.item_count));

        back(fileManager);
        // Back hides the search results and lists root's four entries again: reports, sub,
        // plain.txt, report.txt.
        assertEquals(View.GONE, fileManager.findViewById(R.id.searchLayout).getVisibility());
        assertEquals(4, Host.rows(fileManager).size());

        Host.menu(fileManager, R.id.search);
        dialog = ShadowDialog.getLatestDialog();
        // Search pressed with an empty field changes nothing. The browser still lists root, so row
        // 0 is reports and tapping it shows other.txt.
        dialog.findViewById(R.id.search).performClick();
        Host.idle();
        Host.tap(fileManager, 0);
        assertEquals(Arrays.asList("other.txt | File"), Host.rows(fileManager));
    }
}
