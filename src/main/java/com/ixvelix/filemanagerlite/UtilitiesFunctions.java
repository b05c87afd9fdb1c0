/*
 * Static helpers used across the app: converting between path strings and File lists, reading
 * extensions, ordering folder listings for display, mapping extensions to search categories, and
 * holding the one current Context that toasts, dialogs and list refreshes use. setCurrentContext
 * must run before showToast, getCurrentContext or updateListView, and updateListView also needs
 * that context to be a FileManager.
 */
package com.ixvelix.filemanagerlite;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UtilitiesFunctions {
    public static boolean searchCompleted = true;
    /**
     * One context for the whole app; each set replaces the previous one.
     */
    private static Context currentContext = null;

    /**
     * Null input gives null rather than an empty list; each entry becomes its absolute path, in
     * order.
     */
    public static ArrayList<String> convertFileToString(ArrayList<File> file) {
        ArrayList<String> stringFile;
        if (file == null)
            stringFile = null;
        else {
            stringFile = new ArrayList<>();
            for (File f : file) {
                stringFile.add(f.getAbsolutePath());
            }
        }
        return stringFile;
    }

    /**
     * Null gives null; each path is wrapped as given, without being resolved.
     */
    public static ArrayList<File> convertStringToFile(ArrayList<String> filePaths) {
        ArrayList<File> files;
        if (filePaths == null) {
            files = null;
        } else {
            files = new ArrayList<>();
            for (String f : filePaths) {
                files.add(new File(f));
            }
        }
        return files;
    }

    /**
     * Scans backwards for the last dot: "archive.tar.gz" gives "gz", "notes." gives "", and a name
     * without a dot gives null.
     */
    public static String getFileType(File file) {
        String s = null;
        for (int i = file.getName().length() - 1; i >= 0; i--) {
            if (file.getName().charAt(i) == '.') {
                s = file.getName().substring(i + 1, file.getName().length());
                break;
            }
        }
        return s;
    }

    /**
     * Drops names starting with "." and puts folders before files, each group in case-insensitive
     * name order: c, .git, b.txt and A, with A and c as folders, become A, c, b.txt.
     */
    public static File[] sortFilesAndFolder(File[] files) {
        MyComparator comparator = new MyComparator();
        // an unreadable folder lists as null and shows empty
        if (files == null)
            files = new File[0];
        Arrays.sort(files, comparator);
        ArrayList<File> sortedFiles = new ArrayList<>();
        ArrayList<Integer> indexs = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (!files[i].getName().startsWith(".")) {
                // Any entry that is not a plain file joins the folder group.
                if (files[i].isFile())
                    indexs.add(i);
                else
                    sortedFiles.add(files[i]);
            }
        }
        // File positions were recorded in sorted order, so appending them keeps the files
        // alphabetical.
        for (int j = 0; j < indexs.size(); j++) {
            sortedFiles.add(files[indexs.get(j)]);
        }
        return sortedFiles.toArray(new File[sortedFiles.size()]);
    }

    public static void showToast(String msg) {
        Toast.makeText(currentContext, msg, Toast.LENGTH_LONG).show();
    }

    private static class MyComparator implements Comparator<File> {

        @Override
        public int compare(File fileA, File fileB) {
            return fileA.getName().compareToIgnoreCase(fileB.getName());
        }
    }

    public static void setCurrentContext(Context cContext) {
        currentContext = cContext;
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void  updateListView() {
        ((FileManager) currentContext).updateListView();
    }

    /**
     * Compares in lower case, checking documents, compressed, audio, video, photos, then APKs:
     * "Song.MP3" gives AUDIOS, and an unlisted extension such as ".txt" gives null.
     */
    public static String getFileKey(String url) {

        return (url.toLowerCase().endsWith(".doc") || url.toLowerCase().endsWith(".docx") || url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".ppt") || url.toLowerCase().endsWith(".pptx") || url.toLowerCase().endsWith(".xls") || url.toLowerCase().endsWith(".xlsx")) ?
                StorageConstants.SEARCH_DOCUMENTS : (url.toLowerCase().endsWith(".zip") || url.toLowerCase().endsWith(".rar")) ?
                StorageConstants.SEARCH_COMPRESSED_FILES : (url.toLowerCase().endsWith(".wav") || url.toLowerCase().endsWith(".mp3")) ?
                StorageConstants.SEARCH_AUDIOS : (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mpg") || url.toLowerCase().endsWith(".mpeg") || url.toLowerCase().endsWith(".flv") || url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi")) ?
                StorageConstants.SEARCH_VIDEOS : (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".gif")) ?
                StorageConstants.SEARCH_PHOTOS : (url.toLowerCase().endsWith(".apk")) ?
                StorageConstants.SEARCH_APKS : null;
    }
}
