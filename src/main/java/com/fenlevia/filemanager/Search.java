package com.fenlevia.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * This class extends AsyncTask as this has to do file IO operation which is time consuming process.
 *
 * It searches a directory tree for files and folders whose names contain the search text and
 * adds them to the list as they are found.
 */
public class Search  extends AsyncTask<Void, ListModel, Void> {
    private File searchDirectory;
    private Directories directories;
    private String searchString;
    private ArrayList< ListModel > models;
    private ListView listView;
    private CustomListAdapter adapter;
    /**
     * Static, so the state is shared by every Search instance; a new search sets it only once its
     * background work begins.
     */
    private static boolean isRunning = false;
    public static volatile boolean canceled = false;

    public Search(File searchDirectory, Directories dir, ListView listView, String searchString) {
        this.searchDirectory = searchDirectory;
        this.directories = dir;
        this.searchString = searchString;
        this.models = new ArrayList<>();
        this.listView = listView;
        // The cancel flag is static, so building a new Search clears a cancel requested for any
        // earlier one.
        canceled = false;
    }

    @Override
    protected void onPreExecute() {
        adapter = new CustomListAdapter(UtilitiesFunctions.getCurrentContext(), models); // Initialize CustomListAdapter
        // Set adapter for listView
        listView.setAdapter(adapter);
            // Set progress visible
        (((FileManager)listView.getContext()).
                        findViewById(R.id.searchLayout)).setVisibility(View.VISIBLE);

        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);


        UtilitiesFunctions.searchCompleted = false;

    }

    @Override
    protected void onProgressUpdate(ListModel... values) {
        // Each publishProgress call sends exactly one model, so only the first element is used.
        adapter.add(values[0]); // Add the first element of listmodel
        adapter.notifyDataSetChanged();
        ((TextView)((FileManager)listView.getContext()).findViewById(R.id.item_count)).setText(adapter.getCount() + " Items Found");
    }

    @Override
    protected Void doInBackground(Void... params) {
       isRunning = true;
       searchDirectory(searchDirectory, searchString);
       return null;
    }

    public static boolean isRunning() {
        return isRunning;
    }



    private void searchDirectory(File searchDirectory, String searchString) {

        File[] files = searchDirectory.listFiles();
        // Unreadable directories return null
        if (files == null)
            return;

        // Cancellation is checked per entry, and each recursive level checks it again, so the
        // whole walk stops soon after it is set.
        for (File file : files) {
            if(canceled)
                break;

            if(file.isFile()) {

                // If current file is a file then search it too
                if (file.getName().toLowerCase().contains(searchString.toLowerCase()) && !file.getName().startsWith(".")) { // If current file contains some matching text

                    if(FileOperations.isImageFile(file.getName())) { // If the file is an image then add its absolute path
                        publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getAbsolutePath(), file.getName(), "File"));
                    }
                    else {
                        publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(), "File"));
                    }

                    // The path list grows in the same order as the adapter rows, so index i of one
                    // matches row i of the other.
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }

            }
            else if (file.isDirectory()) {
                if (file.getName().toLowerCase().contains(searchString.toLowerCase()) && !file.getName().startsWith(".")) { // If current file contains some matching text
                    // A folder that cannot be read shows "0 Items" instead of failing.
                    File[] children = file.listFiles();
                    publishProgress(new ListModel(FileOperations.getIconFromResources(R.drawable.folder), file.getName(), (children == null ? 0 : children.length) + " Items"));
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
                // If the currentFile is a directory then search its subdirectory too
                searchDirectory(file, searchString);
            }
        }
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        isRunning = false;
        UtilitiesFunctions.searchCompleted = true;
        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
        UtilitiesFunctions.showToast("Search Complete");

    }
}
