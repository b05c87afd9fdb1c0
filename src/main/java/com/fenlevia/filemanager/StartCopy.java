/*
 * Copies a list of selected files and folders into one destination folder on a background thread,
 * while a modal dialog shows totals, per-file megabytes and a Cancel button. doInBackground first
 * publishes a five-value summary, then walks each source, recursing through folders with
 * copyFilesInCurrentOpenDirectory and writing each file with writeFile. onProgressUpdate tells the
 * updates apart by the tag in their first value. Cancel and any IOException both set
 * cancelPressed, which stops the loops and, in onPostExecute, keeps a cut's sources from being
 * deleted.
 */
package com.fenlevia.filemanager;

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

public class StartCopy extends AsyncTask<Void, String, ArrayList<String>> implements View.OnClickListener
{
	private ArrayList<String> sourceFiles;
	/**
	 * Written by onClick on the UI thread and read by the background loops; volatile makes that
	 * write visible to them without locking.
	 */
	private volatile boolean cancelPressed;
	/**
	 * Files finished so far across the whole job, counted in writeFile and shown against the total
	 * bar's maximum, which comes from getTotalFilesCount.
	 */
	int totalProgressComplete = 0;
	/**
	 * True until the first update arrives, so whatever is published first is taken as the summary
	 * array; doInBackground must therefore publish getCopyParameters before anything else.
	 */
	boolean copyStart = true;
	Dialog progressDialog;
	File destinationFolder;

	public StartCopy(File destinationFolder, ArrayList<String> sourceFiles)
	{
		this.destinationFolder = destinationFolder;
		this.sourceFiles = sourceFiles;
		initProgressDialog();
		cancelPressed = false;
	}

	private void initProgressDialog()
	{
		// Built from the shared context, so setCurrentContext must have been called with a live
		// Context before this task is constructed. Because the dialog cannot be cancelled, only
		// the Cancel button stops the copy.
		progressDialog = new Dialog(UtilitiesFunctions.getCurrentContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(R.layout.progress_dialog);
		progressDialog.findViewById(R.id.buttonCancel).setOnClickListener(this);
	}

	@Override
	protected void onPreExecute()
	{
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		ProgressBar totalProgress = (ProgressBar) progressDialog
				.findViewById(R.id.totalProgress);
		ProgressBar currentProgress = (ProgressBar) progressDialog
				.findViewById(R.id.currentProgress);

		if (copyStart)
		{
			initCopyParameters(values);
			copyStart = false;
		}

		switch (values[0])
		{
		case "TOTAL_PROGRESS":
			// With a maximum of 10 and progress 3, for example, the text reads 7/10 and the
			// percentage 30%.
			int progress = Integer.parseInt(values[1]);
			totalProgress.setProgress(progress);
			((TextView) progressDialog.findViewById(R.id.filesLeft))
					.setText(String.valueOf(totalProgress.getMax() - progress)
							+ "/" + totalProgress.getMax());
			double percent = ((double) progress / totalProgress.getMax()) * 100;
			((TextView) progressDialog.findViewById(R.id.totalPercent))
					.setText(String.valueOf((int) (percent)) + "%");
			break;

		case "FILE_PROGRESS":
			String name = values[1];
			TextView fileNameTextView = ((TextView) progressDialog
					.findViewById(R.id.fileName));
			TextView dataLeft = ((TextView) progressDialog
					.findViewById(R.id.fileLeft));
			TextView filePercentTextView = ((TextView) progressDialog
					.findViewById(R.id.filePercent));
			// values[2] holds the file's whole megabytes and values[3] the megabytes written; 5
			// and 2, for example, give 40% and 3/5 MB.
			double total = Integer.parseInt(values[2]);
			double fileProgress = Integer.parseInt(values[3]);

			double filePercent = (fileProgress / total) * 100;
			filePercentTextView.setText((int) (filePercent) + "%");
			currentProgress.setMax((int) total);
			currentProgress.setProgress((int) fileProgress);

			try
			{
				// Names shorter than 20 characters make substring throw, and the catch then shows
				// them whole; longer names are cut to 20 characters plus an ellipsis.
				fileNameTextView.setText(name.substring(0, 20) + "...");
			} catch (Exception e)
			{
				fileNameTextView.setText(name);
			}
			dataLeft.setText((String.valueOf((int) (total - fileProgress)) + "/" + String
					.valueOf((int) total)) + " MB");

			break;

		case "IS_PREPARING":

			fileNameTextView = ((TextView) progressDialog
					.findViewById(R.id.fileName));
			dataLeft = ((TextView) progressDialog.findViewById(R.id.fileLeft));
			filePercentTextView = ((TextView) progressDialog
					.findViewById(R.id.filePercent));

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
	protected void onPostExecute(ArrayList<String> sourceFiles)
	{
		progressDialog.dismiss();
		UtilitiesFunctions.updateListView();
		// The list is copied before the clear below, so the delete keeps its own paths after
		// this.sourceFiles is emptied.
		ArrayList<String> sourcesToDelete = new ArrayList<String>(
				this.sourceFiles);
		// A cut is deleted only when the copy ran to the end, and cancelPressed is also set by any
		// IOException. The flag is reset so that a later plain copy does not delete.
		if (FileOperations.isCut && !cancelPressed)
		{
			new Delete().execute(sourcesToDelete);
			FileOperations.isCut = false;
		}
		this.sourceFiles.clear();

	}

	private String[] getCopyParameters()
	{
		String[] copyParmeters = new String[5];

		// Needs at least one source, since sourceFiles.get(0) below supplies the From path.
		int totalFiles = FileOperations.getTotalFilesCount(sourceFiles);
		copyParmeters[0] = String.valueOf(totalFiles);
		copyParmeters[1] = FileOperations
				.calculateFileSize(FileOperations.getSelectedFilesSize(sourceFiles));
		copyParmeters[2] = "Contains "
				+ FileOperations.getTotalFilesCount(sourceFiles) + " Files /"
				+ FileOperations.getTotalDirectories(sourceFiles) + " Folders";
		copyParmeters[3] = "From :"
				+ FileOperations.getFilePath(sourceFiles.get(0));
		copyParmeters[4] = "TO :" + destinationFolder.getAbsolutePath();

		return copyParmeters;
	}

	private void initCopyParameters(String[] parameters)
	{
		((ProgressBar) progressDialog.findViewById(R.id.totalProgress))
				.setMax(Integer.parseInt(parameters[0]));
		((TextView) progressDialog.findViewById(R.id.totalSize))
				.setText(parameters[1]);
		((TextView) progressDialog.findViewById(R.id.totalFiles))
				.setText(parameters[2]);
		((TextView) progressDialog.findViewById(R.id.fromDestination))
				.setText(parameters[3]);
		((TextView) progressDialog.findViewById(R.id.toDestination))
				.setText(parameters[4]);
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params)
	{
		// Sent first so that onProgressUpdate, while copyStart is set, sizes the total bar and
		// fills the summary fields.
		String[] copyParameters = getCopyParameters();
		publishProgress(copyParameters);
		try
		{
			for (int i = 0; i < sourceFiles.size(); i++)
			{
				// Loose files go straight into the destination; a folder gets a same-named
				// subfolder there, and its contents are copied into that subfolder.
				File destination = this.destinationFolder;
				if (cancelPressed)
					break;
				if (new File(sourceFiles.get(i)).isDirectory())
				{
					// The trailing separator on both sides keeps a sibling such as /a/bc from
					// matching /a/b. Copying /a/b into /a/b/c gives /a/b/c/b/, which starts with
					// /a/b/ and is refused.
					destination = new File(destinationFolder.getAbsolutePath()
							+ File.separator
							+ new File(sourceFiles.get(i)).getName());
					// A folder copied into itself would be copied again at every level.
					if ((destination.getCanonicalPath() + File.separator).startsWith(new File(sourceFiles.get(i)).getCanonicalPath() + File.separator))
						throw new IOException("Cannot copy " + destination.getName() + " into itself");
					destination.mkdir();
				} else if (new File(sourceFiles.get(i)).isFile())
				{
					writeFile(new File(sourceFiles.get(i)), this.destinationFolder);
					continue;
				}
				copyFilesInCurrentOpenDirectory(new File(sourceFiles.get(i)), destination);
			}
		} catch (IOException ic)
		{
			// Any IOException stops the whole remaining copy and ends it as a Cancel would, so a
			// cut keeps its sources; the message goes out alone and is shown as a toast.
			cancelPressed = true;
			publishProgress(ic.getMessage());
		}
		return sourceFiles;
	}

	private void copyFilesInCurrentOpenDirectory(File sourceFile,
			File destinationFolder) throws IOException
	{
		// listFiles gives null for a folder that cannot be read or no longer exists.
		File[] sourceFiles = sourceFile.listFiles();
		if (sourceFiles == null)
			throw new IOException("Cannot read " + sourceFile.getName());
		String[] progressParamters = new String[2];
		progressParamters[0] = "IS_PREPARING";
		for (int i = 0; i < sourceFiles.length; i++)
		{
			if (cancelPressed)
				break;
			// Each subfolder is created at the destination and announced with IS_PREPARING before
			// recursing, so the dialog shows its name while its contents copy.
			if (sourceFiles[i].isDirectory())
			{
				File newFile = new File(destinationFolder.getAbsolutePath()
						+ File.separator + sourceFiles[i].getName());
				newFile.mkdir();
				// Each folder's name goes out in its own copy of the array.
				progressParamters[1] = sourceFiles[i].getName();
				publishProgress(progressParamters.clone());
				copyFilesInCurrentOpenDirectory(sourceFiles[i], newFile);
			} else if (sourceFiles[i].isFile())
			{
				writeFile(sourceFiles[i], destinationFolder);
			}
		}
	}

	private void writeFile(File sourceFile, File destinationFolder)
			throws IOException
	{
		String[] progressParameters = new String[4];
		progressParameters[0] = "FILE_PROGRESS";
		progressParameters[1] = sourceFile.getName();
		// Writing a file onto itself would empty it before it is read.
		if (new File(destinationFolder, sourceFile.getName()).getCanonicalPath().equals(sourceFile.getCanonicalPath()))
			throw new IOException("Cannot copy " + sourceFile.getName() + " onto itself");
		InputStream inputFile = new FileInputStream(sourceFile);
		OutputStream outPutFile = null;
		try
		{
			outPutFile = new FileOutputStream(destinationFolder
					+ File.separator + sourceFile.getName());
			// Buffers are 1024 bytes, so 1024 full reads make one megabyte step.
			final int oneMB = 1024;
			byte[] buffer = new byte[oneMB];
			// Counts whole megabytes, truncated: a 5.5 MB file reports 5, and anything under 1 MB
			// reports 0.
			long mbs = sourceFile.length() / 1024 / 1024;
			int totalMb = (int) mbs;
			if (totalMb < 0)
				totalMb = 0;
			progressParameters[2] = String.valueOf(totalMb);
			int len = 0, count = 0, progress = 0;

			while ((len = inputFile.read(buffer)) > 0)
			{
				// Returning here skips the TOTAL_PROGRESS update, so a cancelled file is not
				// counted; the finally block still closes both streams.
				if (cancelPressed)
					return;
				outPutFile.write(buffer, 0, len);
				count++;
				// one progress step per 1024 buffers, i.e. about one MB
				if (count == oneMB)
				{
					count = 0;
					// The value sent counts this step, so the first update after about 1 MB
					// reports 1.
					progressParameters[3] = String.valueOf(++progress);
					// Each publish gets its own copy, because the background thread keeps changing
					// this array while earlier updates may still be queued for the UI thread.
					publishProgress(progressParameters.clone());
				}
			}
			// The same array is re-tagged for the file-count update; for this tag onProgressUpdate
			// reads only values[1].
			progressParameters[0] = "TOTAL_PROGRESS";
			int completedFiles = ++totalProgressComplete;
			progressParameters[1] = String.valueOf(completedFiles);
			publishProgress(progressParameters);
		} finally
		{
			inputFile.close();
			if (outPutFile != null)
				outPutFile.close();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only sets the flag. The background loops check it before each source, each folder entry
		// and each buffer, so the copy stops at the next check.
		cancelPressed = true;
	}
}
