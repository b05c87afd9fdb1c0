/*
 * Checks of the static helpers in UtilitiesFunctions and FileOperations that the file actions rely
 * on, run under Robolectric so that the storage root and Android classes exist. Each test passes
 * in fixed names, paths or sizes and compares exact results, so any change to ordering, category
 * tables, size text or path cutting makes a test fail.
 */
package com.fenlevia.filemanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules the file actions rest on: sorting, categories, sizes, names and clashes. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void sortsFoldersFirstIgnoringCaseAndLeavesDotNamesOut() throws Exception {
        File root = Host.storage();
        for (String dir : new String[]{"Zed", "alpha", ".cache"}) {
            new File(root, dir).mkdir();
        }
        for (String file : new String[]{"b.txt", "A.txt", ".nomedia"}) {
            Host.file(root, file);
        }

        // listFiles gives no fixed order, so the expected result must come from the sort alone.
        File[] sorted = UtilitiesFunctions.sortFilesAndFolder(root.listFiles());

        String[] names = new String[sorted.length];
        for (int i = 0; i < sorted.length; i++) {
            names[i] = sorted[i].getName();
        }
        assertArrayEquals(new String[]{"alpha", "Zed", "A.txt", "b.txt"}, names);
    }

    @Test
    public void categoriesFollowTheExtensionIgnoringCase() {
        // The storage root, an existing folder, maps to DIRECTORIES. The two tables differ:
        // getFileType has no category for .apk and returns null, while getFileKey maps .apk to
        // SEARCH_APKS and returns null for .txt.
        assertEquals("DIRECTORIES", FileOperations.getFileType(Host.storage().getAbsolutePath()));
        assertEquals("PICTURES", FileOperations.getFileType("/x/a.JPG"));
        assertEquals("AUDIO", FileOperations.getFileType("/x/a.ogg"));
        assertEquals("VIDEO", FileOperations.getFileType("/x/a.mkv"));
        assertEquals("COMPRESSED", FileOperations.getFileType("/x/a.rar"));
        assertEquals("TEXT FILES", FileOperations.getFileType("/x/a.docx"));
        assertNull(FileOperations.getFileType("/x/a.apk"));

        assertEquals(StorageConstants.SEARCH_DOCUMENTS, UtilitiesFunctions.getFileKey("a.PDF"));
        assertEquals(StorageConstants.SEARCH_COMPRESSED_FILES, UtilitiesFunctions.getFileKey("a.zip"));
        assertEquals(StorageConstants.SEARCH_AUDIOS, UtilitiesFunctions.getFileKey("a.wav"));
        assertEquals(StorageConstants.SEARCH_VIDEOS, UtilitiesFunctions.getFileKey("a.avi"));
        assertEquals(StorageConstants.SEARCH_PHOTOS, UtilitiesFunctions.getFileKey("a.jpeg"));
        assertEquals(StorageConstants.SEARCH_APKS, UtilitiesFunctions.getFileKey("a.apk"));
        assertNull(UtilitiesFunctions.getFileKey("a.txt"));
    }

    @Test
    public void sizesSwitchUnitAtAThousandAndRoundToThreeDecimals() {
        assertEquals("999.0 KB", FileOperations.calculateFileSize(999));
        assertEquals("1.465 MB", FileOperations.calculateFileSize(1500));
        assertEquals("2.0 GB", FileOperations.calculateFileSize(2 * 1024 * 1024));
    }

    @Test
    public void extensionsAndFolderPathsAreCutFromPaths() {
        // Anything from ? or % onward is cut and the extension is lower-cased with its dot, so
        // a.JPG?size=1 gives .jpg; a dot only in a folder name, as in /a.b/c, or no dot at all
        // gives an empty string.
        assertEquals(".jpg", FileOperations.getFileExt("/sdcard/a.JPG?size=1"));
        assertEquals(".mp3", FileOperations.getFileExt("/sdcard/a.mp3%20"));
        assertEquals("", FileOperations.getFileExt("/a.b/c"));
        assertEquals("", FileOperations.getFileExt("/sdcard/README"));

        // The folder path is kept up to and including the last slash; "/a", whose only slash is
        // the leading one, gives null.
        assertEquals("/sdcard/music/", FileOperations.getFilePath("/sdcard/music/a.mp3"));
        assertNull(FileOperations.getFilePath("/a"));
    }

    @Test
    public void clashesAreTheSourcesWhoseNameStandsInTheDestination() throws Exception {
        // Only to/a.txt exists in the destination, so only a's full source path comes back; b.txt
        // has no match there.
        File a = Host.file(Host.storage(), "from/a.txt");
        File b = Host.file(Host.storage(), "from/b.txt");
        File dest = Host.file(Host.storage(), "to/a.txt").getParentFile();

        ArrayList<String> clashes = FileOperations.checkForExistingFiles(
                new ArrayList<>(Arrays.asList(a.getAbsolutePath(), b.getAbsolutePath())), dest);

        assertEquals(Arrays.asList(a.getAbsolutePath()), clashes);
    }
}
