/*
 * Deletes the selected paths recursively on a background thread behind a non-cancelable progress
 * dialog, showing each folder's name as it is entered. When done it refreshes the list through
 * UtilitiesFunctions. The dialog is created from the current context when the task is constructed.
 */
package com.fenlevia.filemanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public class Delete extends AsyncTask<ArrayList<String>, String, Void> {

    private int progress = 0;
    private ProgressDialog progressDialog = new ProgressDialog(UtilitiesFunctions.getCurrentContext());

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle("Deleting");
        progressDialog.setMessage("Initializing Files");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(ArrayList<String>... files) {
        // Touches the dialog from the background thread. Progress counts one call for the
        // selection and one for each folder in it, so that is the max.
        progressDialog.setMax(FileOperations.getTotalDirectories(files[0]) + 1);
        ArrayList<File> selectedFiles = UtilitiesFunctions.convertStringToFile(files[0]);

        File[] allFiles = selectedFiles.toArray(new File[selectedFiles.size()]);
        deleteAllFiles(allFiles);
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // progress is read here on the main thread while deleteAllFiles raises it, so the bar
        // shows whatever count has been reached when the update is handled.
        progressDialog.setMessage(values[0]);
        progressDialog.setProgress(progress);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        progressDialog.dismiss();
        UtilitiesFunctions.updateListView();
    }

    private void deleteAllFiles(File[] filesToDelete) {
        // Counted once per call: one selected folder holding a subfolder and a file gives three
        // calls and a progress of 3.
        progress++;
        for (File file : filesToDelete) {
            // A path that is not a regular file, including one that no longer exists, takes the
            // directory branch; there listFiles returns null and only delete is tried.
            if (file.isFile()) {
                file.delete();
            } else {
                this.publishProgress(file.getName());
                File[] files = file.listFiles();
                // empty the directory before deleting it
                if (files != null)
                    deleteAllFiles(files);
                file.delete();
            }
        }

    }
}
