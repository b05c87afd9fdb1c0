/*
 * Searches a directory tree in the background, depth first, for files and folders whose names
 * contain the search text, ignoring case and skipping names that start with a dot. doInBackground
 * walks the tree and hands each match to publishProgress; onProgressUpdate, on the UI thread,
 * appends it to the adapter made in onPreExecute and refreshes the item count. onPostExecute hides
 * the progress bar and sets UtilitiesFunctions.searchCompleted. The ListView must belong to a
 * FileManager activity, since its context is cast to one.
 */
package com.ixvelix.filemanagerlite;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class Search extends AsyncTask<Void, ListModel, Void> {
    private File searchDirectory;
    private Directories directories;
    private CustomListAdapter adapter;
    private ListView listView;
    private String searchString;
    private ArrayList<ListModel> models;
    /**
     * Shared by all searches and reset by the constructor, so to stop a search it must be set
     * after that Search is created; volatile because one thread writes it while the background
     * thread reads it.
     */
    public static volatile boolean canceled = false;
    /**
     * Set on the background thread and cleared in onPostExecute, so isRunning reports whether a
     * walk is under way.
     */
    private static boolean isRunning = false;

    public Search(File searchDirectory, Directories dir, ListView listView, String searchString) {
        this.searchDirectory = searchDirectory;
        this.directories = dir;
        this.searchString = searchString;
        this.listView = listView;
        this.models = new ArrayList<ListModel>();
        canceled = false;
    }

    @Override
    protected void onPreExecute() {
        adapter = new CustomListAdapter(UtilitiesFunctions.getCurrentContext(), models);
        this.listView.setAdapter(adapter);
        ((FileManager) this.listView.getContext()).findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        ((FileManager) this.listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);//show progress bar
        UtilitiesFunctions.searchCompleted = false;
    }

    @Override
    protected void onProgressUpdate(ListModel... model) {
        // Each publishProgress call carries exactly one model, so only index 0 is read.
        adapter.add(model[0]);
        adapter.notifyDataSetChanged();
        ((TextView) ((FileManager) this.listView.getContext()).findViewById(R.id.item_count)).setText(adapter.getCount() + " Items Found");
    }

    @Override
    protected Void doInBackground(Void... voids) {
        isRunning = true;
        searchDirectory(this.searchDirectory, this.searchString);
        return null;
    }

    public static boolean isRunning(){
        return isRunning;
    }

    private void searchDirectory(File file, String searchString) {

        File[] files = file.listFiles();
        // unreadable directories have no listing
        if (files == null) {
            return;
        }
        for (File listFile : files) {
            if (!canceled) {
                if (listFile.isFile()) {
                    // Searching "rep" matches "Report.PDF" but not ".report".
                    if (listFile.getName().toLowerCase().contains(searchString.toLowerCase()) && !listFile.getName().startsWith(".")) {
                        if (FileOperations.isImageFile(listFile.getName()))
                            publishProgress(new ListModel(FileOperations.getFileIcon(listFile), listFile.getAbsolutePath(), listFile.getName(), "File"));
                        else
                            publishProgress(new ListModel(FileOperations.getFileIcon(listFile), listFile.getName(), "File"));
                        // Each match's absolute path is also added to the open folder's list in
                        // directories, from the background thread.
                        directories.getCurrentOpenFolderSubDirectories().add(listFile.getAbsolutePath());
                    }
                } else if (listFile.isDirectory()) {
                    if (listFile.getName().toLowerCase().contains(searchString.toLowerCase()) && !listFile.getName().startsWith(".")) {
                        File[] children = listFile.listFiles();
                        // A matching folder shows its direct child count, or 0 when it cannot be
                        // listed.
                        publishProgress(new ListModel(FileOperations.getIconFromResources(R.drawable.folder), listFile.getName(), (children == null ? 0 : children.length) + " Items"));
                        directories.getCurrentOpenFolderSubDirectories().add(listFile.getAbsolutePath());
                    }
                    // Every subfolder is searched, whether its name matched or not and hidden or
                    // not, so matches inside dot-folders are still listed.
                    searchDirectory(listFile, searchString);
                }
            } else {
                // Once canceled, each level of the recursion leaves its loop, so the whole walk
                // unwinds without reading further entries.
                break;
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        isRunning = false;
        UtilitiesFunctions.searchCompleted = true;
        ((FileManager) this.listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);//hide progress bar
        UtilitiesFunctions.showToast("Search Complete");
    }

}
