/*
 * Shared test helpers that play the host and the user for the activity tests. reset clears static
 * flags kept by the app and by FileProvider, and makes AsyncTasks run synchronously, so each test
 * starts alike and its background work finishes during the call that starts it. The remaining
 * helpers make files on the emulated storage, start Main and FileManager, and act on FileManager's
 * list, menu and newest dialog. Each of these actions idles the main looper afterwards, so callers
 * can assert right after a helper returns.
 */
package com.velderex.filemanager;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The host's part in the tests: storage, the user's answers and taps, and the task threads. */
class Host {
    /**
     * One gigabyte in bytes, with a long first factor so 1024³ is computed without int overflow.
     */
    static final long GB = 1024L * 1024 * 1024;

    /** Clears what one test leaves in the app's statics and runs AsyncTasks in place. */
    static void reset() {
        FileOperations.isCut = false;
        FileOperations.isFilteredSearchWindowOpen = false;
        CustomListAdapter.isLongClick = false;
        UtilitiesFunctions.searchCompleted = true;
        // FileProvider keeps the roots of the first test's storage folder
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // With a plain Runnable::run executor, each AsyncTask runs on the calling thread before
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static File storage() {
        // The folder Robolectric emulates as external storage, used as the root for all test
        // files.
        return Environment.getExternalStorageDirectory();
    }

    /** Makes a file of the given size, with its folders. */
    static File file(File root, String path, int bytes) throws IOException {
        File file = new File(root, path);
        // Creates any missing parent folders, so paths such as "a/b/x.txt" work in one call.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is all zero bytes; only the length matters to the tests.
            out.write(new byte[bytes]);
        }
        return file;
    }

    static File file(File root, String path) throws IOException {
        // Files default to 10 bytes when the size does not matter.
        return file(root, path, 10);
    }

    static void storageSize(long total, long free) {
        // StatFs takes block counts, so sizes are divided by the shadow's block size and cast to
        // int; free and available are set to the same value.
        ShadowStatFs.registerStats(storage(), (int) (total / ShadowStatFs.BLOCK_SIZE),
                (int) (free / ShadowStatFs.BLOCK_SIZE), (int) (free / ShadowStatFs.BLOCK_SIZE));
    }

    static Main startMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission before setup lets Main start with storage already allowed, so
        // tests need no permission answer.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    /** Taps a view of Main and starts the FileManager it asks for. */
    static FileManager open(Main main, int viewId) {
        main.findViewById(viewId).performClick();
        // Main only asks for the browser through an intent, so the test builds the FileManager
        // from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FileManager fileManager = Robolectric.buildActivity(FileManager.class, intent).setup().get();
        idle();
        return fileManager;
    }

    static void idle() {
        // Runs the main-looper tasks that are due, such as posted list reloads.
        shadowOf(getMainLooper()).idle();
    }

    static CustomListView list(FileManager fileManager) {
        return (CustomListView) fileManager.findViewById(R.id.li);
    }

    static List<String> rows(FileManager fileManager) {
        CustomListAdapter adapter = list(fileManager).getListAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is reduced to "title | counter", for example "a.txt | File" or "gone | 1
            // items".
            titles.add(adapter.getItem(i).getTitle() + " | " + adapter.getItem(i).getCounter());
        }
        return titles;
    }

    static void tap(FileManager fileManager, int row) {
        // No row view is passed; the position and the id are both the row number.
        list(fileManager).performItemClick(null, row, row);
        idle();
    }

    /** A long press, then a tick on each row's check box. */
    static void mark(FileManager fileManager, int... rows) {
        CustomListView list = list(fileManager);
        // The long press always goes to position 0 to enter selection mode; with no rows given,
        // nothing is ticked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        idle();
        for (int row : rows) {
            // A new row view is made from the adapter for each row and its check box is clicked,
            // so the adapter's own click handling records the tick.
            View view = list.getListAdapter().getView(row, null, list);
            view.findViewById(R.id.checkBox1).performClick();
        }
    }

    static void menu(FileManager fileManager, int itemId) {
        shadowOf(fileManager).clickMenuItem(itemId);
        idle();
    }

    /** Types into the newest AlertDialog's text field and presses one of its buttons. */
    static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            // The first EditText found in the dialog's views receives the text; a null text leaves
            // the field untouched.
            EditText field = find(dialog.getWindow().getDecorView());
            field.setText(text);
        }
        dialog.getButton(button).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first EditText below view, or null if none exists.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
