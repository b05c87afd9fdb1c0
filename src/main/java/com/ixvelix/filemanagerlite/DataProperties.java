/*
 * Shows a details dialog for a list of selected paths and fills it from a background task. The
 * constructor builds and shows the dialog, and onPreExecute sets "Calculating" placeholders.
 * doInBackground asks FileOperations for the total size, folder count and file count.
 * onPostExecute writes these into the dialog and then empties the caller's list.
 */
package com.ixvelix.filemanagerlite;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;

public class DataProperties extends AsyncTask<Void,String,String> implements View.OnClickListener{
    ArrayList<String> selectedData;
    Dialog propertiesDialog;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs after
     * doInBackground returns.
     */
    int totalFolders,totalFiles;
    public DataProperties(ArrayList<String> data){
        selectedData = data;
        // The dialog is shown at construction, before execute, using whatever context
        // UtilitiesFunctions holds at that moment.
        initDialog();
    }
    private void initDialog(){
        propertiesDialog = new Dialog(UtilitiesFunctions.getCurrentContext());
        propertiesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        propertiesDialog.setContentView(R.layout.details);
        propertiesDialog.findViewById(R.id.dis).setOnClickListener(this);
        propertiesDialog.show();
    }
    @Override
    protected void onPreExecute() {
        ((TextView)(propertiesDialog.findViewById(R.id.size)))
                .setText("Calculating");
        ((TextView) (propertiesDialog.findViewById(R.id.contains)))
                .setText("Calculating");
    }

    @Override
    protected void onProgressUpdate(String... values) {
    }

    @Override
    protected String doInBackground(Void... params) {
        double dataSize = FileOperations.getSelectedFilesSize(selectedData);
        // The size is formatted here on the background thread, so onPostExecute only sets text.
        String size=FileOperations.calculateFileSize(dataSize);
        totalFolders= FileOperations.getTotalDirectories(selectedData);
        totalFiles= FileOperations.getTotalFilesCount(selectedData);
        return size;
    }

    /**
     * Needs at least one path, since a single-item selection shows selectedData.get(0) as the
     * name. The final clear empties the same list the caller passed in, because the constructor
     * stored that reference.
     */
    @Override
    protected void onPostExecute(String s) {
        //Set Size of Directory
        ((TextView)(propertiesDialog.findViewById(R.id.size))).setText(s);

        //Set Total Files And Folders
        ((TextView)(propertiesDialog.findViewById(R.id.contains)))
                .setText("Contains: Total Files "+totalFiles+"/ Total Folders "+totalFolders);
    //Set File Or Directory Name
        if(selectedData.size() > 1){
            ((TextView)(propertiesDialog.findViewById(R.id.filename))).setText("Multiple Items");
        }else{
            ((TextView)(propertiesDialog.findViewById(R.id.filename))).setText(selectedData.get(0));
        }
        //Clear Selected Files Once All Details Are Fetched
        selectedData.clear();
    }

    @Override
    public void onClick(View v) {
        // Only the dismiss button is wired; the task keeps running if the dialog is closed early.
        propertiesDialog.dismiss();
    }
}
