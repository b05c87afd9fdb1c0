/*
 * Walks a directory tree on a background thread and matches file and folder names that contain the
 * search text, ignoring case and skipping names that begin with a dot. Each match is published as
 * a ListModel and added to the on-screen adapter on the UI thread. Its absolute path is also
 * appended to the Directories object's current folder list, so the two fill in the same order. The
 * static canceled flag stops a walk, and isRunning reports whether a walk has started and not yet
 * finished; both are shared by every instance. onPreExecute attaches the adapter and shows the
 * search views, and onPostExecute hides the progress indicator and marks the search complete.
 */
package com.velderex.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Search extends AsyncTask<Void, ListModel, Void> {

    private File searchDirectory;
    private Directories directories;
    /**
     * Static, so setting it stops whichever search is running. The constructor resets it, so a new
     * Search clears an earlier cancel.
     */
    public static volatile boolean canceled = false;
    private String searchString;
    private ListView listView;
    private CustomListAdapter adapter;
    private ArrayList<ListModel> models;

    public Search(File sourceDirectory, Directories directories, ListView listView, String searchText) {
        this.searchDirectory = sourceDirectory;
        this.directories = directories;
        this.searchString = searchText;
        this.listView = listView;
        this.models = new ArrayList<>();
        canceled = false;
    }

    @Override
    protected void onPreExecute() {
        adapter = new CustomListAdapter(UtilitiesFunctions.getCurrentContext(), models);
        listView.setAdapter(adapter);
        ((FileManager)listView.getContext()).findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        ((FileManager)listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);
        UtilitiesFunctions.searchCompleted = false;
    }

    @Override
    protected void onProgressUpdate(ListModel... value) {
        adapter.add(value[0]);
        adapter.notifyDataSetChanged();
        ((TextView) ((FileManager) listView.getContext()).findViewById(R.id.item_count))
                .setText(adapter.getCount() + " Items Found");
    }

    /**
     * Set in doInBackground and cleared in onPostExecute.
     */
    private static boolean isRunning = false;

    @Override
    protected Void doInBackground(Void... parameters) {
        isRunning = true;
        searchDirectory(searchDirectory, searchString);
        return null;
    }

    public static boolean isRunning(){
        return isRunning;
    }

    private void searchDirectory(File file, String searchText) {
        File[] files = file.listFiles();
        // unreadable directories yield no listing
        if (files == null)
            return;
        for (File f : files) {
            // This only breaks the current level's loop. Each enclosing call then hits the same
            // check on its next entry and unwinds.
            if(canceled)
                break;
            if (f.isFile()) {
                // For example, searching "Rep" matches report.pdf but not .report, because names
                // that start with a dot are skipped.
                if (f.getName().toLowerCase().contains(searchText.toLowerCase()) && !f.getName().startsWith(".")) {
                    if (FileOperations.isImageFile(f.getName())) {
                        publishProgress(new ListModel(FileOperations.getFileIcon(f), f.getAbsolutePath(), f.getName(), "File"));
                    } else
                        publishProgress(new ListModel(FileOperations.getFileIcon(f), f.getName(), "File"));
                    directories.getCurrentOpenFolderSubDirectories().add(f.getAbsolutePath());
                }
            } else if (f.isDirectory()) {
                if (f.getName().toLowerCase().contains(searchText.toLowerCase()) && !f.getName().startsWith(".")) {
                    // The child count for the label comes from a separate listFiles call. A null
                    // result, as for an unreadable folder, shows 0 Items.
                    File[] children = f.listFiles();
                    publishProgress(new ListModel(FileOperations.getIconFromResources(R.drawable.folder), f.getName(), (children == null ? 0 : children.length) + " Items"));
                    directories.getCurrentOpenFolderSubDirectories().add(f.getAbsolutePath());
                }
                // Recursion happens for every folder, matched or not, so hidden folders are still
                // searched; only their own names are left out of the results.
                searchDirectory(f, searchText);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        isRunning = false;
        UtilitiesFunctions.searchCompleted = true;
        ((FileManager)listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
        UtilitiesFunctions.showToast("Search Complete");
    }

}
