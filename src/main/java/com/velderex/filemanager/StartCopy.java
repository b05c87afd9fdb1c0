/*
 * Copies a list of source paths, both files and folders, into a destination folder on a background
 * thread while a dialog shows progress. doInBackground first publishes a summary. It then copies
 * plain files through writeFile, and creates folders under the destination before
 * copyFilesInCurrentOpenDirectory recurses into them. Each progress update is a string array whose
 * first field picks the branch in onProgressUpdate. The Cancel button and any IOException set the
 * shared volatile cancelPressed flag, which the copy loops poll. onPostExecute refreshes the list
 * and deletes the sources only for a cut that was not stopped.
 */
package com.velderex.filemanager;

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

/**
 * Takes no input, publishes string arrays as progress and returns the list of source paths.
 */
public class StartCopy extends AsyncTask<Void, String, ArrayList<String>> implements View.OnClickListener {
    Dialog progressDialog;
    /**
     * Counts files fully written; it is raised only in writeFile and sent as the TOTAL_PROGRESS
     * value.
     */
    int totalProgressComplete = 0;
    /**
     * Stays true until the first update, which doInBackground always makes the summary array from
     * getCopyParameters.
     */
    boolean copyStart = true;
    File destinationFolder;
    private ArrayList<String> sourceFiles;
    /**
     * Volatile because onClick sets it on the UI thread while the background loops read it.
     */
    private volatile boolean cancelPressed;

    public StartCopy(File destinationFolder, ArrayList<String> sourceFiles) {
        this.destinationFolder = destinationFolder;
        this.sourceFiles = sourceFiles;
        // The dialog is built from the context stored in UtilitiesFunctions, so setCurrentContext
        // must have run before this task is created.
        initProgressDialog();
        cancelPressed = false;
    }

    private void initProgressDialog() {
        progressDialog = new Dialog(UtilitiesFunctions.getCurrentContext());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close the dialog, so the Cancel button wired to onClick is the only
        // way to stop the copy.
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
        double totalSizeDone, totalSize;
        // The first update carries the overall copy parameters
        if (copyStart) {
            initCopyParameters(values);
            copyStart = false;
        }

        switch (values[0]) {
            case "TOTAL_PROGRESS":
                // Example: with 8 files in total and 2 done, this shows "6/8" and "25%".
                int progress = Integer.parseInt(values[1]);
                totalProgress.setProgress(progress);
                TextView filesLeft = (TextView) progressDialog.findViewById(R.id.filesLeft);
                filesLeft.setText(String.valueOf(totalProgress.getMax() - progress) + "/" + totalProgress.getMax());
                double percent = ((double) progress / totalProgress.getMax()) * 100;
                TextView totalPercentage = (TextView) progressDialog.findViewById(R.id.totalPercent);
                totalPercentage.setText(String.valueOf((int) percent) + "%");

                break;

            case "FILE_PROGRESS":
                final String name = values[1];

                TextView fileNameTextView = (TextView) progressDialog.findViewById(R.id.fileName);
                TextView dataLeft = (TextView) progressDialog.findViewById(R.id.fileLeft);
                TextView filePercentTextView = (TextView) progressDialog.findViewById(R.id.filePercent);

                // Both values are whole megabytes. Example: a 5 MB file after 2 MB gives "40%", a
                // bar at 2 of 5, and "3/5 MB".
                totalSize = Integer.parseInt(values[2]);
                totalSizeDone = Integer.parseInt(values[3]);
                percent = (totalSizeDone / totalSize) * 100;
                filePercentTextView.setText((int) percent + "%");
                currentProgress.setMax((int) totalSize);
                currentProgress.setProgress((int) totalSizeDone);

                try {
                    // Names of 20 or more characters are cut to 20 plus "..."; shorter names make
                    // substring throw and are shown whole.
                    fileNameTextView.setText(name.substring(0, 20) + "...");
                } catch (Exception e) {
                    fileNameTextView.setText(name);
                }
                dataLeft.setText(String.valueOf(((int) (totalSize - totalSizeDone))) + "/" + String.valueOf(((int) totalSize)) + " MB");


                break;

            // Sent when the copy enters a subfolder; it shows the folder name and resets the file
            // bar.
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

    @Override
    protected void onPostExecute(ArrayList<String> sourceFiles) {
        progressDialog.dismiss();
        UtilitiesFunctions.updateListView();
        // The parameter is ignored and the field list is read. A copy is handed to Delete because
        // the field list is cleared below while Delete runs on its own.
        ArrayList<String> sourcesToDelete = new ArrayList<>(this.sourceFiles);
        // Only a cut that ends without Cancel or an error deletes the sources; clearing isCut
        // keeps a later copy from deleting anything.
        if (FileOperations.isCut && !cancelPressed) {
            new Delete().execute(sourcesToDelete);
            FileOperations.isCut = false;
        }

        this.sourceFiles.clear();
    }

    /**
     * Builds the five summary fields read by initCopyParameters in the same order. sourceFiles
     * must not be empty, because get(0) throws on an empty list.
     */
    private String[] getCopyParameters() {
        String[] copyParmeters = new String[5];
        int totalFiles = FileOperations.getTotalFilesCount(sourceFiles);
        copyParmeters[0] = String.valueOf(totalFiles);
        copyParmeters[1] = FileOperations.calculateFileSize(FileOperations.getSelectedFilesSize(sourceFiles));
        copyParmeters[2] = "Contains " + FileOperations.getTotalFilesCount(sourceFiles) + " Files /" + FileOperations.getTotalDirectories(sourceFiles) + " Folders";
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
        // The summary is published before any copying so that the first update seen by
        // onProgressUpdate carries it.
        String[] copyParameters = getCopyParameters();
        publishProgress(copyParameters);
        try {
            for (int i = 0; i < sourceFiles.size(); ++i) {
                // Reset for each source; a folder source gets a same-named subfolder under the
                // destination.
                File destination = destinationFolder;
                if (cancelPressed) {
                    break;
                }
                if (new File(sourceFiles.get(i)).isDirectory()) {
                    destination = new File(destinationFolder.getAbsolutePath() + File.separator + new File(sourceFiles.get(i)).getName());
                    // A folder copied into itself would be copied again at every level.
                    if ((destination.getCanonicalPath() + File.separator).startsWith(new File(sourceFiles.get(i)).getCanonicalPath() + File.separator))
                        throw new IOException("Cannot copy " + destination.getName() + " into itself");
                    // The mkdir result is not checked, so an existing folder of that name is
                    // copied into.
                    destination.mkdir();
                } else if (new File(sourceFiles.get(i)).isFile()) {
                    writeFile(new File(sourceFiles.get(i)), destinationFolder);
                    continue;
                }
                // A path that is neither a file nor a folder also reaches this call, where its
                // null listing throws "Cannot read".
                copyFilesInCurrentOpenDirectory(new File(sourceFiles.get(i)), destination);

            }
        } catch (final IOException ic) {
            // A failure stops the whole copy as a Cancel would, so a cut keeps its sources, and
            // sends a one-field update that onProgressUpdate shows as a toast.
            cancelPressed = true;
            publishProgress(new String[]{ic.getMessage()});
        }
        // Returns the field list; onPostExecute reads the field directly.
        return sourceFiles;
    }

    /**
     * Copies a folder's contents depth-first. Between entries it checks cancelPressed, so a Cancel
     * stops the copy at the next entry or read.
     */
    private void copyFilesInCurrentOpenDirectory(File sourceFile, File destinationFolder) throws IOException {
        // listFiles returns null for an unreadable directory or a path that no longer exists.
        File[] sourceFiles = sourceFile.listFiles();
        if (sourceFiles == null)
            throw new IOException("Cannot read " + sourceFile.getName());
        // The array is reused for every subfolder. Updates are handled later on the UI thread, so
        // without a separate copy each time they could show a later folder's name.
        String[] progressParamters = new String[2];
        progressParamters[0] = "IS_PREPARING";
        for (int i = 0; i < sourceFiles.length && !cancelPressed; i++) {
            if (sourceFiles[i].isDirectory()) {
                File newFile = new File(destinationFolder.getAbsolutePath() + File.separator + sourceFiles[i].getName());
                newFile.mkdir();
                progressParamters[1] = sourceFiles[i].getName();
                // Each update goes out in its own copy of the array.
                publishProgress(progressParamters.clone());
                copyFilesInCurrentOpenDirectory(sourceFiles[i], newFile);

            } else if (sourceFiles[i].isFile()) {
                writeFile(sourceFiles[i], destinationFolder);
            }
        }

    }

    /**
     * Copies in 1 KB reads and sends FILE_PROGRESS after each full 1024 reads. TOTAL_PROGRESS is
     * sent once the file is complete. FileOutputStream replaces any existing file with the same
     * name.
     */
    private void writeFile(File sourceFile, File destinationFolder) throws IOException {
        String[] progessParameters = new String[4];
        progessParameters[0] = "FILE_PROGRESS";

        progessParameters[1] = sourceFile.getName();
        // Writing a file onto itself would empty it before it is read.
        if (new File(destinationFolder, sourceFile.getName()).getCanonicalPath().equals(sourceFile.getCanonicalPath()))
            throw new IOException("Cannot copy " + sourceFile.getName() + " onto itself");
        InputStream inputFile = new FileInputStream(sourceFile);
        OutputStream outPutFile;
        try {
            // If the output cannot be opened, the input is closed before the error moves on to
            // doInBackground.
            outPutFile = new FileOutputStream(destinationFolder + File.separator + sourceFile.getName());
        } catch (IOException e) {
            inputFile.close();
            throw e;
        }
        byte[] buffer = new byte[1024];
        // Sizes are cut down to whole megabytes: a 2.5 MB file reports 2, and one under 1 MB
        // reports 0.
        long mbs = (sourceFile.length() / 1024) / 1024;
        int tSize = (int) mbs;
        if (tSize < 0) {
            tSize = 0;
        }
        progessParameters[2] = String.valueOf(tSize);

        int length;
        int count = 0, countMegaBytes = 0;
        try {
            while ((length = inputFile.read(buffer)) > 0) {
                // A cancelled copy does not count towards the total progress
                if (cancelPressed) {
                    // The finally block still closes both streams, and no TOTAL_PROGRESS is sent
                    // for this file.
                    return;
                }
                outPutFile.write(buffer, 0, length);
                ++count;
                // 1024 reads of 1 KB make one megabyte
                if (count == 1024) {
                    count = 0;
                    // The value published counts the megabytes written so far.
                    progessParameters[3] = String.valueOf(++countMegaBytes);
                    publishProgress(progessParameters.clone());
                }
            }
        } finally {
            inputFile.close();
            outPutFile.close();
        }
        // This last update reuses the array without cloning; onProgressUpdate reads only fields 0
        // and 1 for this kind.
        progessParameters[0] = "TOTAL_PROGRESS";
        progessParameters[1] = String.valueOf(++totalProgressComplete);
        publishProgress(progessParameters);
    }

    @Override
    public void onClick(View v) {
        // Only sets the flag. The background loops stop at their next check, and onPostExecute
        // then skips deleting the sources of a cut.
        cancelPressed = true;
    }
}
