/*
 * Static helpers that convert between File and path lists, read an extension, sort a folder
 * listing and map names to category keys. The class also holds the one current Context used for
 * toasts, dialogs and list refreshes. setCurrentContext must run first, and updateListView also
 * needs that context to be a FileManager.
 */
package com.velderex.filemanager;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UtilitiesFunctions {
    public static boolean searchCompleted = true;
    /**
     * One context shared by the whole app; each setCurrentContext call replaces it.
     */
    private static Context currentContext = null;

    /**
     * A null list gives null; otherwise paths come out in the same order as the files.
     */
    public static ArrayList<String> convertFileToString(ArrayList<File> file) {
        ArrayList<String> stringFile;
        if (file == null)
            stringFile = null;
        else {
            stringFile = new ArrayList<>();

            for (File f : file
                    ) {
                stringFile.add(f.getAbsolutePath());
            }
        }
        return stringFile;
    }

    public static ArrayList<File> convertStringToFile(ArrayList<String> filePaths) {
        ArrayList<File> files;
        if (filePaths == null)
            files = null;
        else {
            files = new ArrayList<>();

            for (String f : filePaths) {
                files.add(new File(f));
            }
        }

        return files;
    }

    /**
     * Scans back from the end for the last dot. "a.tar.gz" gives "gz", "name." gives "", and a
     * name with no dot gives null.
     */
    public static String getFileType(File file) {
        String s = null;
        for (int i = file.getName().length() - 1; i >= 0; --i) {
            if (file.getName().charAt(i) == '.') {

                s = file.getName().substring(i + 1, file.getName().length());
                break;
            }
        }
        return s;
    }

    public static File[] sortFilesAndFolder(File[] files) {
        MyComparator comparator = new MyComparator();
        // an unreadable folder lists as null and shows empty
        if (files == null)
            files = new File[0];
        // Sorts by name without regard to case. Example: ".hidden", "a.txt", "b.txt", "Docs" sort
        // in that order and come out as Docs, a.txt, b.txt.
        Arrays.sort(files, comparator);
        ArrayList<File> sortedFiles = new ArrayList<>();
        ArrayList<Integer> indexs = new ArrayList<>();
        // Hidden entries are skipped; folders come first, then files
        for (int i = 0; i < files.length; ++i) {
            if (!files[i].getName().startsWith(".")) {
                if (files[i].isFile()) {
                    // Positions of files are saved so they can be added after all folders, keeping
                    // their sorted order.
                    indexs.add(i);
                } else {

                    sortedFiles.add(files[i]);
                }

            }

        }
        for (int j = 0; j < indexs.size(); ++j) {
            sortedFiles.add(files[indexs.get(j)]);
        }
        return sortedFiles.toArray(new File[sortedFiles.size()]);
    }

    public static void showToast(String msg) {
        Toast.makeText(currentContext, msg, Toast.LENGTH_LONG).show();
    }

    public static void setCurrentContext(Context cContext) {
        currentContext = cContext;
    }

    public static Context getCurrentContext() {
        return currentContext;
    }

    public static void updateListView() {

        ((FileManager) currentContext).updateListView();
    }

    /**
     * Only the ending of the lowercased string is checked, so "report.PDF" gives the documents
     * key. The first matching group wins, and other extensions give null.
     */
    public static String getFileKey(String url) {
        String key = null;
        if (url.toLowerCase().endsWith(".doc") || url.toLowerCase().endsWith(".docx") || url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".ppt")
                || url.toLowerCase().endsWith(".pptx") || url.toLowerCase().endsWith(".xls") || url.toLowerCase().endsWith(".xlsx")) {
            key = StorageConstants.SEARCH_DOCUMENTS;
        } else if (url.toLowerCase().endsWith(".zip") || url.toLowerCase().endsWith(".rar") ) {
            key=StorageConstants.SEARCH_COMPRESSED_FILES;
        }
        else if (url.toLowerCase().endsWith(".wav") || url.toLowerCase().endsWith(".mp3") ) {
            key=StorageConstants.SEARCH_AUDIOS;
        } else if (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mpg")
                || url.toLowerCase().endsWith(".mpeg") || url.toLowerCase().endsWith(".flv")
                || url.toLowerCase().endsWith(".mp4") || url.toLowerCase().endsWith(".avi")) {
            key = StorageConstants.SEARCH_VIDEOS;
        } else if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png") ||
                url.toLowerCase().endsWith(".gif")) {
            key = StorageConstants.SEARCH_PHOTOS;
        } else if (url.toLowerCase().endsWith(".apk")) {
            key = StorageConstants.SEARCH_APKS;
        }
        return key;
    }

    /**
     * Compares only names, without case, so entries from different folders with the same name rank
     * as equal.
     */
    private static class MyComparator implements Comparator<File> {
        @Override
        public int compare(File fileA, File fileB) {
            return fileA.getName().compareToIgnoreCase(fileB.getName());
        }

    }
}
