package com.fenlevia.filemanager;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists every file of one category (a key of UtilitiesFunctions.getFileKey) under device storage
 * and the SD card, adding each row as it is found; row i is path i of the open folder's list.
 */
public class FilteredSearch extends AsyncTask<Void, ListModel, Void> {
    private File sdCard;
    private File deviceStorage;
    private Directories directories;
    private CustomListView listView;
    private String searchType;
    private CustomListAdapter adapter;

    public FilteredSearch(File sdCard, File deviceStorage, Directories directories, CustomListView listView, String searchType) {
        this.sdCard = sdCard;
        this.deviceStorage = deviceStorage;
        this.directories = directories;
        this.listView = listView;
        this.searchType = searchType;
    }

    @Override
    protected void onPreExecute() {
        // updateListView reruns the search after a delete, rename or paste, so the old paths go
        directories.getCurrentOpenFolderSubDirectories().clear();
        adapter = new CustomListAdapter(UtilitiesFunctions.getCurrentContext(), new ArrayList<ListModel>());
        listView.setAdapter(adapter);
        FileManager fileManager = (FileManager) listView.getContext();
        fileManager.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        fileManager.findViewById(R.id.searched_file_progress).setVisibility(View.VISIBLE);
        UtilitiesFunctions.searchCompleted = false;
    }

    @Override
    protected Void doInBackground(Void... params) {
        searchDirectory(deviceStorage);
        if (sdCard != null) {
            searchDirectory(sdCard);
        }
        return null;
    }

    private void searchDirectory(File directory) {
        File[] files = directory.listFiles();
        // Unreadable directories return null
        if (files == null)
            return;

        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                searchDirectory(file);
            } else if (searchType.equals(UtilitiesFunctions.getFileKey(file.getName()))) {
                if (FileOperations.isImageFile(file.getName())) { // An image keeps its path for the thumbnail
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getAbsolutePath(), file.getName(), "File"));
                } else {
                    publishProgress(new ListModel(FileOperations.getFileIcon(file), file.getName(), "File"));
                }
                // Added in the same order as the rows, so path i is row i
                directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
            }
        }
    }

    @Override
    protected void onProgressUpdate(ListModel... values) {
        adapter.add(values[0]);
        adapter.notifyDataSetChanged();
        ((TextView) ((FileManager) listView.getContext()).findViewById(R.id.item_count)).setText(adapter.getCount() + " Items Found");
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        UtilitiesFunctions.searchCompleted = true;
        ((FileManager) listView.getContext()).findViewById(R.id.searched_file_progress).setVisibility(View.INVISIBLE);
    }
}
