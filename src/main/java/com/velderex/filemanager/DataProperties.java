/*
 * Shows a properties dialog for the selected paths. The dialog appears as soon as the task is
 * constructed, and onPreExecute fills Calculating placeholders. The background step sums sizes and
 * counts files and folders through FileOperations. onPostExecute fills in size, counts and name,
 * and tapping the dis view dismisses the dialog.
 */
package com.velderex.filemanager;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

public class DataProperties extends AsyncTask<Void, String, String> implements View.OnClickListener {

    ArrayList<String> selectedData;
    Dialog propertiesDialog;
    int totalFolders;
    int totalFiles;

    /**
     * Keeps the caller's list itself, not a copy, and onPostExecute clears it, so the caller's
     * selection is emptied too.
     */
    public DataProperties(ArrayList<String> data) {
        this.selectedData = data;
        initDialog();
    }

    private void initDialog() {
        // The dialog belongs to whatever context UtilitiesFunctions.getCurrentContext returns at
        // construction time.
        propertiesDialog = new Dialog(UtilitiesFunctions.getCurrentContext());
        propertiesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        propertiesDialog.setContentView(R.layout.details);
        propertiesDialog.findViewById(R.id.dis).setOnClickListener(this);
        propertiesDialog.show();
    }

    @Override
    protected void onPreExecute() {
        ((TextView) propertiesDialog.findViewById(R.id.size)).setText("Calculating");
        ((TextView) propertiesDialog.findViewById(R.id.contains)).setText("Calculating");
    }

    @Override
    protected void onProgressUpdate(String... values) {

    }

    @Override
    protected String doInBackground(Void... params) {
        String size = FileOperations.calculateFileSize(FileOperations.getSelectedFilesSize(selectedData));

        // The counts go into fields because the task returns only the size string; onPostExecute
        // reads them after the background step ends.
        totalFolders = FileOperations.getTotalDirectories(selectedData);
        totalFiles = FileOperations.getTotalFilesCount(selectedData);
        return size;
    }

    @Override
    protected void onPostExecute(String size) {
        ((TextView) propertiesDialog.findViewById(R.id.size)).setText(size);
        ((TextView) propertiesDialog.findViewById(R.id.contains)).setText("Contains: Total Files " + totalFiles + "/ Total Folders " + totalFolders);
        // More than one path shows a generic name; exactly one shows its path string.
        if (selectedData.size() > 1) {
            ((TextView) propertiesDialog.findViewById(R.id.filename)).setText("Multiple Items");
        } else {
            ((TextView) propertiesDialog.findViewById(R.id.filename)).setText(selectedData.get(0));
        }
        selectedData.clear();
    }

    @Override
    public void onClick(View v) {
        propertiesDialog.dismiss();
    }
}
