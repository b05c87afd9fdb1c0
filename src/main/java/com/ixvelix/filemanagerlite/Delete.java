package com.ixvelix.filemanagerlite;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public class Delete extends AsyncTask<ArrayList<String>,String,Void> {
    private int progress = 0;
    private ProgressDialog progressDialog;
    public Delete(){
        progressDialog = new ProgressDialog(UtilitiesFunctions.getCurrentContext());
    }
    @Override
    protected void onPreExecute() {
       progressDialog.setTitle("Deleting");
        progressDialog.setMessage("Initializing Files");
        progressDialog.setCancelable(false);
        progressDialog.show();

    }

    @Override
    protected Void doInBackground(ArrayList<String>... files) {
        // Called on a background thread, touching a dialog that belongs to the UI thread.
        // one call of deleteAllFiles for the selection and one for each folder in it
        progressDialog.setMax(FileOperations.getTotalDirectories(files[0]) + 1);
        ArrayList<File> selectedFiles = UtilitiesFunctions.convertStringToFile(files[0]);
        File[] allFiles = selectedFiles.toArray(new File[selectedFiles.size()]);
        deleteAllFiles(allFiles);
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
            progressDialog.setMessage(values[0]);
            // progress counts calls to deleteAllFiles, one per directory level, not deleted files.
            progressDialog.setProgress(progress);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            UtilitiesFunctions.updateListView();
    }

    private void deleteAllFiles(File[] filesToDelete) {
        // Counts every recursive call, as the max set from the folder count does.
        progress++;
        for (final File file : filesToDelete) {
            if (file.isFile()) {
                file.delete();
            } else {
                publishProgress((file.getName()));
                File[] files = file.listFiles();
                // listFiles() returns null for unreadable directories
                if (files != null) {
                    deleteAllFiles(files);
                }
                // A directory is deleted after its contents, since File.delete fails on a
                // non-empty directory.
                file.delete();
            }
        }

    }
}
