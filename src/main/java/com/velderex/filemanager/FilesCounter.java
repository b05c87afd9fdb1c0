/*
 * Walks two storage roots on a background thread and hands each file name to the UI thread, where
 * the TextView for that file's category is incremented. Recursion skips hidden directories but
 * counts hidden files in the folders it visits. Each counter's text must hold an integer before
 * the task runs, because every update parses it and adds one.
 */
package com.velderex.filemanager;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

public class FilesCounter extends AsyncTask<Void, String, Void> {
    File sdCard = null;
    File phoneStorage = null;
    HashMap<String, TextView> countersTextView = null;


    public FilesCounter(File sdCard, File phoneStorage, HashMap<String, TextView> countersTextViews) {
        this.sdCard = sdCard;
        this.phoneStorage = phoneStorage;
        this.countersTextView = countersTextViews;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        calculateFilesCategory(sdCard);
        calculateFilesCategory(phoneStorage);
        return null;
    }

    /**
     * A null root is skipped; an unreadable folder's null listFiles() throws inside the for-each
     * and is caught by that call alone, so only that folder's walk ends.
     */
    private void calculateFilesCategory(File storage) {
        if (storage != null) {
            try {
                for (File st : storage.listFiles()) {
                    if (st.isFile()) {
                        publishProgress(st.getName());
                    } else if (st.isDirectory() && !st.getName().startsWith(".")) {
                        calculateFilesCategory(st);
                    }
                }
            } catch (NullPointerException ignored) {
            }
        }
    }

    /**
     * Adds one to the count shown for the file's category; a name with no category counts nowhere.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        TextView counter = countersTextView.get(UtilitiesFunctions.getFileKey(values[0]));
        if (counter != null) {
            // Runs on the UI thread; parseInt throws if the counter's text is not an integer.
            counter.setText(String.valueOf(Integer.parseInt(counter.getText().toString()) + 1));
        }
    }
}
