/*
 * Static helpers shared by the file manager: converting between path strings and File lists,
 * finding a file's extension, ordering directory listings for display, and sorting paths into
 * search categories. They reach the current screen through one stored Context. setCurrentContext
 * must run before showToast, updateListView or any caller of getCurrentContext, and updateListView
 * needs that Context to be a FileManager.
 */
package com.fenlevia.filemanager;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class UtilitiesFunctions
{
	private static Context currentContext = null;
	public static boolean searchCompleted = true;
	
	/**
	 * A null list gives null rather than an empty list; each path added is absolute.
	 */
	public static ArrayList<String> convertFileToString(ArrayList<File> file)
	{
		ArrayList<String> stringFile = null;
		if (file == null)
		{
			stringFile = null;
		} else
		{
			stringFile = new ArrayList<String>();
			for (File f : file)
			{
				stringFile.add(f.getAbsolutePath());
			}
		}
		return stringFile;
	}

	public static ArrayList<File> convertStringToFile(
			ArrayList<String> filePaths)
	{
		ArrayList<File> files = null;
		if (filePaths == null)
		{
			files = null;
		} else
		{
			files = new ArrayList<File>();
			for (String f : filePaths)
			{
				files.add(new File(f));
			}
		}
		return files;
	}

	/**
	 * Scans backwards for the last dot: archive.tar.gz gives gz, .hidden gives hidden, and a name
	 * with no dot gives null.
	 */
	public static String getFileType(File file)
	{
		String fileType = null;
		for (int i = file.getName().length() - 1; i >= 0; i--)
		{
			if (file.getName().charAt(i) == '.')
			{
				fileType = file.getName().substring(i + 1,
						file.getName().length());
				break;
			}
		}
		return fileType;
	}
	
	/**
	 * Sorts by name ignoring case, drops names that start with a dot, then puts every folder first
	 * and every file after, each group in sorted order. A folder Docs with files b.txt, a.txt and
	 * .git, for example, gives Docs, a.txt, b.txt.
	 */
	public static File[] sortFilesAndFolder(File[] files) 
	{
		Comparator<File> comparator = new MyComparator();
		// an unreadable folder lists as null and shows empty
		if (files == null)
			files = new File[0];
		Arrays.sort(files, comparator);
		ArrayList<File> sortedFiles = new ArrayList<File>();
		ArrayList<Integer> indexs = new ArrayList<Integer>();
		for(int i=0; i<files.length; i++) {
			// Anything that is not a plain file, folders included, goes into the first group.
			if(!files[i].getName().startsWith("."))
				if(files[i].isFile()) 
					indexs.add(i);
				else
					sortedFiles.add(files[i]);
		}
		for(int j=0; j<indexs.size(); j++) {
			sortedFiles.add(files[indexs.get(j)]);
		}
		return sortedFiles.toArray(new File[sortedFiles.size()]);
	}
	
	private static class MyComparator implements Comparator<File> {
        public int compare(File fileA, File fileB) {
           return fileA.getName().compareToIgnoreCase(fileB.getName());
        }
     }
	
	public static void showToast(String msg) {
		Toast.makeText(currentContext, msg, Toast.LENGTH_LONG).show();
	}
	
	public static void setCurrentContext(Context cContext) {
		currentContext = cContext;
	}
	
	public static Context getCurrentContext() {
		return currentContext;
	}
	
	public static void updateListView() {
		((FileManager) currentContext).updateListView();
	}
	
	/**
	 * Matches the lower-cased path's suffix against fixed extension groups, checked in order.
	 * PHOTO.JPG, for example, gives SEARCH_PHOTOS, and any unlisted extension gives null.
	 */
	public static String getFileKey(String url) {
		String key = null;
		if (url.toLowerCase().endsWith(".doc") || url.toLowerCase().endsWith(".docx") || url.toLowerCase().endsWith(".pdf") || url.toLowerCase().endsWith(".ppt") || url.toLowerCase().endsWith(".pptx") ||
				url.toLowerCase().endsWith(".xls") || url.toLowerCase().endsWith(".xlsx")) {

			key = StorageConstants.SEARCH_DOCUMENTS;
		} else if (url.toLowerCase().endsWith(".zip") || url.toLowerCase().endsWith(".rar")) {
			key = StorageConstants.SEARCH_COMPRESSED_FILES;
		} else if (url.toLowerCase().endsWith(".wav") || url.toLowerCase().endsWith(".mp3")) {
			key = StorageConstants.SEARCH_AUDIOS;
		} else if (url.toLowerCase().endsWith(".3gp") || url.toLowerCase().endsWith(".mpg") || url.toLowerCase().endsWith(".mpeg") || url.toLowerCase().endsWith(".flv") || url.toLowerCase().endsWith(".mp4") ||
				url.toLowerCase().endsWith(".avi")) {
			key = StorageConstants.SEARCH_VIDEOS;
		} else if (url.toLowerCase().endsWith(".jpg") || url.toLowerCase().endsWith(".jpeg") || url.toLowerCase().endsWith(".png") || url.toLowerCase().endsWith(".gif")) {
			key = StorageConstants.SEARCH_PHOTOS;
		} else if (url.toLowerCase().endsWith(".apk")) {
			key = StorageConstants.SEARCH_APKS;
		} 
		return key;
	}
}
