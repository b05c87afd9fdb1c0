/*
 * Counts files by category in the background. doInBackground walks the SD card and then phone
 * storage, publishing each file name, and onProgressUpdate, on the UI thread, adds one to the
 * matching counter TextView. Each of those TextViews must already show an integer.
 */
package com.ixvelix.filemanagerlite;

import android.os.AsyncTask;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

public class FilesCounter extends AsyncTask<Void, String, Void> {
	File sdCard;
	File phoneStorage;
	HashMap<String,TextView> countersTextView;
	public FilesCounter(File sdCard,File phoneStorage,HashMap<String,TextView> countersTextViews) {
		this.sdCard=sdCard;
		this.phoneStorage=phoneStorage;
		this.countersTextView=countersTextViews;
	}

	@Override
	protected Void doInBackground(Void... params) {
		if(sdCard!=null){
			calculateFilesCategory(sdCard);
		}if(phoneStorage!=null){
			calculateFilesCategory(phoneStorage);
		}
		return null;
	}
	private void calculateFilesCategory(File storage){
		try{
		// A null from listFiles() on an unreadable folder throws here and ends only that folder's
		// walk, since each call has its own catch. Hidden folders are skipped, but hidden files
		// are still counted.
		for(File st:storage.listFiles()){
			if(st.isFile()){
				publishProgress(st.getName());
			}else if(st.isDirectory()){
				if(!st.getName().startsWith(".")){
					calculateFilesCategory(st);
				}
			}
		}
	}catch (NullPointerException e){}
	}

	/**
	 * Adds one to the count shown for the file's category; a name with no category counts nowhere.
	 */
	@Override
	protected void onProgressUpdate(String... values) {
		TextView counter = countersTextView.get(UtilitiesFunctions.getFileKey(values[0]));
		if (counter != null) {
			counter.setText(String.valueOf(Integer.parseInt(counter.getText().toString()) + 1));
		}
	}
}
