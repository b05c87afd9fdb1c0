/*
 * Background task that recursively deletes the given paths while a non-cancelable progress dialog
 * names each folder as it is entered. Files are removed directly, while folders are emptied first
 * and then removed. Afterwards the list is refreshed through UtilitiesFunctions.
 */
package com.velderex.filemanager;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

public class Delete extends AsyncTask<ArrayList<String>, String, Void> {


    private int progress = 0;
    /**
     * Built when the task object is created, using the context that is current at that moment.
     */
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

        // Progress counts recursive calls: one for the selection and one for each folder in it.
        progressDialog.setMax(FileOperations.getTotalDirectories(files[0]) + 1);
        //convert string path to file
        ArrayList<File> fileList = UtilitiesFunctions.convertStringToFile(files[0]);

        File[] allFiles = fileList.toArray(new File[fileList.size()]);

        deleteAllFiles(allFiles);

        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {

        progressDialog.setMessage(values[0]);
        progressDialog.setProgress(progress);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        //cleanup
        progressDialog.dismiss();
        UtilitiesFunctions.updateListView();
    }

    private void deleteAllFiles(File[] filesToDelete) {

        // Counted once per call: once for the top call plus once for each folder reached, matching
        // the max set above; onProgressUpdate shows it with the folder name.
        progress++;
        for (File file : filesToDelete) {
            if (file.isFile()){
                file.delete();
            } else {
                publishProgress(file.getName());
                // listFiles returns null for a folder that cannot be read or is gone.
                File filesList[] = (file.listFiles());
                if (filesList != null)
                    deleteAllFiles(filesList);
                // Removed after its contents, since File.delete does not remove a non-empty
                // directory.
                file.delete();
            }
        }
    }
}
