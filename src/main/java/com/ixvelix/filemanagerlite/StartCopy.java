/*
 * Copies a list of files and folders into one destination folder on a background thread while a
 * modal dialog shows overall and per-file progress. doInBackground first publishes a five-value
 * summary, then walks each source, recursing through folders and streaming files in 1024-byte
 * buffers. Every later progress message is a string array whose first value tells onProgressUpdate
 * which part of the dialog to change; an error message arrives alone. The Cancel button and any
 * I/O error set the same volatile flag, which stops the walk and, for a cut, keeps the sources
 * instead of deleting them.
 */
package com.ixvelix.filemanagerlite;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class StartCopy extends AsyncTask<Void, String, ArrayList<String>> implements View.OnClickListener {
    /**
     * Folder that every top-level source is copied into.
     */
    File destinationFolder;
    Dialog progressDialog;
    private ArrayList<String> sourceFiles;
    /**
     * Files finished across the whole task; it only grows and drives the total bar.
     */
    int totalProgressComplete = 0;
    /**
     * True until the summary update has been consumed, so the first onProgressUpdate call fills
     * the dialog header instead of being read as a tagged message.
     */
    boolean copyStart = true;
    /**
     * Written by the Cancel click on the UI thread and read by the copy loops on the worker
     * thread, hence volatile; this task never resets it once true.
     */
    private volatile boolean cancelPressed;

    public StartCopy(File destinationFolder, ArrayList<String> sourceFiles) {
        this.destinationFolder = destinationFolder;
        this.sourceFiles = sourceFiles;
        // The dialog is built here, so the shared current context must already be set when the
        // task is constructed.
        initProgressDialog();
        cancelPressed = false;
    }

    private void initProgressDialog() {
        progressDialog = new Dialog(UtilitiesFunctions.getCurrentContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches cannot close it; only the Cancel button, handled by
        // onClick, stops the copy.
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.progress_dialog);
        progressDialog.findViewById(R.id.buttonCancel).setOnClickListener(this);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        ProgressBar totalProgress = (ProgressBar) progressDialog.findViewById(R.id.totalProgress);
        ProgressBar currentProgress = (ProgressBar) progressDialog.findViewById(R.id.currentProgress);
        // The first update carries the copy summary built by getCopyParameters()
        if (copyStart) {
            initCopyParameters(values);
            copyStart = false;
        } else {
            // TOTAL_PROGRESS carries a finished-file count; FILE_PROGRESS carries a name, size in
            // MB and MB copied; IS_PREPARING carries a folder name.
            switch (values[0]) {
                case "TOTAL_PROGRESS":
                    int progress = Integer.parseInt(values[1]);
                    totalProgress.setProgress(progress);
                    ((TextView) progressDialog.findViewById(R.id.filesLeft)).setText(String.valueOf(totalProgress.getMax() - progress) + "/" + totalProgress.getMax());
                    double percent = (double) progress / totalProgress.getMax() * 100;
                    ((TextView) progressDialog.findViewById(R.id.totalPercent)).setText(String.valueOf((int) percent) + "%");
                    break;
                case "FILE_PROGRESS":
                    String name = values[1];
                    TextView fileNameTextView = (TextView) progressDialog.findViewById(R.id.fileName);
                    TextView dataLeft = (TextView) progressDialog.findViewById(R.id.fileLeft);
                    TextView filePercentTextView = (TextView) progressDialog.findViewById(R.id.filePercent);
                    double total = Integer.parseInt(values[2]);
                    double fileProgress = Integer.parseInt(values[3]);
                    // With total 5 and progress 2 this shows 40% and 3/5 MB; a file under 1 MB
                    // never gets here, since writeFile sends nothing before 1024 reads.
                    double filePercent = fileProgress / total * 100;
                    filePercentTextView.setText((int) filePercent + "%");
                    currentProgress.setMax((int) total);
                    currentProgress.setProgress((int) fileProgress);
                    try {
                        // Names of at least 20 characters are cut to their first 20 plus "..."; a
                        // shorter name makes substring throw and is shown whole.
                        fileNameTextView.setText(name.substring(0, 20) + "...");
                    } catch (Exception e) {
                        fileNameTextView.setText(name);
                    }
                    dataLeft.setText(String.valueOf((int) (total - fileProgress)) + "/" + String.valueOf((int) total) + " MB");
                    break;
                case "IS_PREPARING":
                    fileNameTextView = (TextView) progressDialog.findViewById(R.id.fileName);
                    dataLeft = (TextView) progressDialog.findViewById(R.id.fileLeft);
                    filePercentTextView = (TextView) progressDialog.findViewById(R.id.filePercent);
                    fileNameTextView.setText(values[1]);
                    currentProgress.setProgress(0);
                    dataLeft.setText("Preparing");
                    filePercentTextView.setText("0%");
                    break;
                default:
                    // a failed copy sends its error message alone
                    UtilitiesFunctions.showToast(values[0]);
            }

        }
    }

    @Override
    protected void onPostExecute(ArrayList<String> sourceFiles) {
        progressDialog.dismiss();
        UtilitiesFunctions.updateListView();
        // Delete gets its own list, so clearing this.sourceFiles below cannot empty what it
        // received.
        ArrayList<String> sourcesToDelete = new ArrayList<>(this.sourceFiles);
        // A cut deletes its sources only when the copy ran to the end; Cancel or an I/O error
        // leaves them in place.
        if (FileOperations.isCut) {
            if (!cancelPressed) {
                new Delete().execute(sourcesToDelete);
                FileOperations.isCut = false;
            }
        }
        // The list passed to the constructor is emptied after every run, cancelled or not.
        this.sourceFiles.clear();
    }

    private String[] getCopyParameters() {
        String[] copyParmeters = new String[5];
        int totalFiles = FileOperations.getTotalFilesCount(sourceFiles);
        copyParmeters[0] = String.valueOf(totalFiles);
        copyParmeters[1] = FileOperations.calculateFileSize(FileOperations.getSelectedFilesSize(sourceFiles));
        copyParmeters[2] = "Contains " + FileOperations.getTotalFilesCount(sourceFiles) + " Files /" + FileOperations.getTotalDirectories(sourceFiles) + " Folders";
        // Only the first source's location is shown as the origin.
        copyParmeters[3] = "From :" + FileOperations.getFilePath(sourceFiles.get(0));
        copyParmeters[4] = "TO :" + destinationFolder.getAbsolutePath();
        return copyParmeters;
    }

    private void initCopyParameters(String[] parameters) {
        ((ProgressBar) progressDialog.findViewById(R.id.totalProgress)).setMax(Integer.parseInt(parameters[0]));
        ((TextView) progressDialog.findViewById(R.id.totalSize)).setText(parameters[1]);
        ((TextView) progressDialog.findViewById(R.id.totalFiles)).setText(parameters[2]);
        ((TextView) progressDialog.findViewById(R.id.fromDestination)).setText(parameters[3]);
        ((TextView) progressDialog.findViewById(R.id.toDestination)).setText(parameters[4]);

    }

    @Override
    protected ArrayList<String> doInBackground(Void... params) {
        File destination = null;
        // Published before any copying, so it is always the first update and goes to the copyStart
        // branch.
        String[] copyParameters = getCopyParameters();
        publishProgress(copyParameters);
        try {
            for (int i = 0; i < sourceFiles.size(); i++) {
                // Reset per source so a folder path built for one item does not carry over to the
                // next.
                destination = destinationFolder;
                if (cancelPressed)
                    break;
                if (new File(sourceFiles.get(i)).isDirectory()) {
                    destination = new File(destinationFolder.getAbsolutePath() + File.separator + new File(sourceFiles.get(i)).getName());
                    // A folder copied into itself would be copied again at every level.
                    if ((destination.getCanonicalPath() + File.separator).startsWith(new File(sourceFiles.get(i)).getCanonicalPath() + File.separator))
                        throw new IOException("Cannot copy " + destination.getName() + " into itself");
                    destination.mkdir();
                    copyFilesInCurrentOpenDirectory(new File(sourceFiles.get(i)), destination);
                } else if (new File(sourceFiles.get(i)).isFile()) {
                    // Plain files go straight into the destination folder under their own name.
                    writeFile(new File(sourceFiles.get(i)), destinationFolder);
                } else
                    copyFilesInCurrentOpenDirectory(new File(sourceFiles.get(i)), destination);
            }
        } catch (IOException ic) {
            // An I/O failure ends the whole loop as a Cancel would, so a cut keeps its sources;
            // the message is published as a single value and shown as a toast.
            cancelPressed = true;
            publishProgress(ic.getMessage());
        }
        // This same list reaches onPostExecute.
        return sourceFiles;
    }

    /**
     * Mirrors one folder depth-first: each subfolder is created under the destination, announced
     * with IS_PREPARING and fully copied before the next entry; files go through writeFile. Hidden
     * entries are copied too.
     */
    private void copyFilesInCurrentOpenDirectory(File sourceFile, File destinationFolder) throws IOException {
        // listFiles returns null when the path is not a readable directory.
        File[] sourceFiles = sourceFile.listFiles();
        if (sourceFiles == null)
            throw new IOException("Cannot read " + sourceFile.getName());
        String[] progressParamters = new String[2];
        progressParamters[0] = "IS_PREPARING";
        for (int i = 0; i < sourceFiles.length; i++) {
            if (cancelPressed)
                break;
            if (sourceFiles[i].isDirectory()) {
                File newFile = new File(destinationFolder.getAbsolutePath() + File.separator + sourceFiles[i].getName());
                newFile.mkdir();
                progressParamters[1] = sourceFiles[i].getName();
                // A clone is published because the array is refilled for the next subfolder before
                // the UI thread may read it.
                publishProgress(progressParamters.clone());
                copyFilesInCurrentOpenDirectory(sourceFiles[i], newFile);
            } else if (sourceFiles[i].isFile()) {
                writeFile(sourceFiles[i], destinationFolder);
            }
        }
    }

    private void writeFile(File sourceFile, File destinationFolder) throws IOException {
        String[] progressParameters = new String[4];
        progressParameters[0] = "FILE_PROGRESS";
        progressParameters[1] = sourceFile.getName();
        // Writing a file onto itself would empty it before it is read.
        if (new File(destinationFolder, sourceFile.getName()).getCanonicalPath().equals(sourceFile.getCanonicalPath()))
            throw new IOException("Cannot copy " + sourceFile.getName() + " onto itself");
        InputStream inputFile = new FileInputStream(sourceFile);
        OutputStream outPutFile = null;
        try {
            outPutFile = new FileOutputStream(destinationFolder + File.separator + sourceFile.getName());
            byte[] buffer = new byte[1024];
            int len;
            int progress = 0;
            int count = 0;
            // Size in whole MB, rounded down: 5,500,000 bytes gives 5371 KB, then 5.
            long mbs = sourceFile.length() / 1024;
            mbs = mbs / 1024;
            int totalMb = (int) mbs;
            if (totalMb < 0)
                totalMb = 0;
            progressParameters[2] = String.valueOf(totalMb);
            // Progress rises by one after every 1024 reads, which is one MB when each read fills
            // the buffer, so a 5 MB file sends progress 1 to 5.
            while ((len = inputFile.read(buffer)) > 0) {
                if (cancelPressed)
                    return;
                outPutFile.write(buffer, 0, len);
                count++;
                if (count == 1024) {
                    progressParameters[3] = String.valueOf(++progress);
                    publishProgress(progressParameters.clone());
                    count = 0;
                }
            }
            // The array is reused without a clone because nothing changes it after this publish.
            progressParameters[0] = "TOTAL_PROGRESS";
            progressParameters[1] = String.valueOf(++totalProgressComplete);
            publishProgress(progressParameters);
        } finally {
            inputFile.close();
            // Null when the output stream could not be opened.
            if (outPutFile != null)
                outPutFile.close();
        }
    }

    @Override
    public void onClick(View v) {
        // Only raises the flag; the worker stops at its next check, between buffer reads, folder
        // entries or top-level sources, and onPostExecute then closes the dialog.
        cancelPressed = true;
    }

}
