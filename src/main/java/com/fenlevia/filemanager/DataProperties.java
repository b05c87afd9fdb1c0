/*
 * Shows a properties dialog for a list of paths as soon as it is constructed, then computes the
 * total size and the file and folder counts on a background thread and fills in the dialog when
 * done. The constructor builds the dialog from UtilitiesFunctions.getCurrentContext and shows it,
 * so it must run on the main thread, with execute following.
 */
package com.fenlevia.filemanager;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

public class DataProperties extends AsyncTask<Void, String, String> implements View.OnClickListener {
    /**
     * This is the caller's list itself, not a copy; onPostExecute clears it, so the caller's list
     * is empty afterwards.
     */
    ArrayList<String> selectedData;
    Dialog propertiesDialog;
     /**
      * Written in doInBackground and read only afterwards in onPostExecute.
      */
     int totalFolders;
      int totalFiles;

     public DataProperties(ArrayList<String>data) {
        selectedData = data;
           initDialog();
    }

    private void initDialog() {
          propertiesDialog = new Dialog(UtilitiesFunctions.getCurrentContext());
        propertiesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        propertiesDialog.setContentView(R.layout.details);
          propertiesDialog.findViewById(R.id.dis).setOnClickListener(this);
          propertiesDialog.show();
    }

    @Override
    protected void onPreExecute() {
        ((TextView) propertiesDialog.findViewById(R.id.size))
                .setText("Calculating");
        ((TextView) propertiesDialog.findViewById(R.id.contains))
                .setText("Calculating");
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected String doInBackground(Void... params) {
        String size = FileOperations.calculateFileSize(FileOperations.getSelectedFilesSize(selectedData));
        totalFolders = FileOperations.getTotalDirectories(selectedData);
           totalFiles = FileOperations.getTotalFilesCount(selectedData);
        return size;
    }

    @Override
    protected void onPostExecute(String size) {

         ((TextView) propertiesDialog.findViewById(R.id.size))
                .setText(size);
        ((TextView) propertiesDialog.findViewById(R.id.contains))
                .setText("Contains: Total Files " + totalFiles
                        + "/ Total Folders " + totalFolders);
        // Expects at least one path: a single entry shows that path as the name, and more than one
        // shows a fixed label.
        if (selectedData.size() > 1) {
            ((TextView) propertiesDialog.findViewById(R.id.filename))
                    .setText("Multiple Items");
        } else {
            ((TextView) propertiesDialog.findViewById(R.id.filename))
                    .setText(selectedData.get(0));
        }
        selectedData.clear();

    }

    @Override
    public void onClick(View v) {
        // Only the dis view is registered, so this closes the dialog; the calculation keeps
        // running if it is still busy.
        propertiesDialog.dismiss();

    }
}
