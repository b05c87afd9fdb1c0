/*
 * Builds the dialogs for copy conflicts, new folders, deletion, renaming and search. Each
 * AlertDialog.Builder subclass registers itself as the listener for its buttons and does its work
 * in onClick. Long jobs go to the StartCopy, Delete or Search async tasks, and the list is
 * refreshed through UtilitiesFunctions.updateListView. The copy dialog empties and edits the lists
 * it is given, so the caller sees them changed after a choice.
 */
package com.ixvelix.filemanagerlite;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FileOptionDialogs {
	 /**
	  * existingFiles holds source paths whose names clash in destinationFolder, as returned by
	  * FileOperations.checkForExistingFiles.
	  */
	 public static class CopyConfirmationDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
		 ArrayList<String> existingFiles;
		 ArrayList<String> sourceFiles;
		 File destinationFolder;
		public CopyConfirmationDialog(Context context,ArrayList<String> existingFiles,ArrayList<String> sourceFiles,File destinationFolder) {
			super(context);
			this.existingFiles=existingFiles;
			this.sourceFiles=sourceFiles;
			this.destinationFolder=destinationFolder;
			initDialog();
		}
	 private void initDialog(){
		 setTitle("Warning!");
		 setMessage("Following Files/Folders Already Exists Proceed With Caution");
		 // Not cancelable, so the dialog closes only through OverWrite, Skip or Cancel.
		 setCancelable(false);
		 ScrollView scrollView=getPopulatedScrollView(existingFiles);
		 setView(scrollView);
		 setPositiveButton("OverWrite", this);
		 setNegativeButton("Skip", this);
		 setNeutralButton("Cancel", this);
	 }
	 /**
	  * Adds one TextView per clashing name in a vertical layout, inside a ScrollView so long lists
	  * stay reachable.
	  */
	 public ScrollView getPopulatedScrollView(ArrayList<String> files){
		  TextView textView[]=new TextView[files.size()];
		  ScrollView view=new ScrollView(UtilitiesFunctions.getCurrentContext());
		  LinearLayout layout=new LinearLayout(UtilitiesFunctions.getCurrentContext());
		  layout.setOrientation(LinearLayout.VERTICAL);
		  for(int i=0;i<files.size();i++){
			  textView[i]=new TextView(UtilitiesFunctions.getCurrentContext());
			  textView[i].setText(new File(files.get(i)).getName());
			  layout.addView(textView[i],LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		  }
		  view.addView(layout);
		  return view;
	 }
	 /**
	  * Deletes depth-first, children before their folder, because File.delete fails on a non-empty
	  * directory.
	  */
	 private void deleteAllFiles(File file){
			File[] files=file.listFiles();
			// listFiles() is null when the target is a plain file
			if(files!=null){
				for(File f:files){
					if(f.isFile()){
						f.delete();
					}else{
						deleteAllFiles(f);
						f.delete();
					}
				}
			}
			file.delete();
	 }
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// OverWrite deletes each clashing destination item, then copies every source.
		if(which==DialogInterface.BUTTON_POSITIVE){
			for(String extFile:existingFiles){
				File newFile=new File(extFile); 
				File nFile=new File(destinationFolder.getAbsolutePath()+File.separator+newFile.getName());
				// When the target is the source itself, as when copying into its own folder, it is
				// kept rather than deleted.
				if(!nFile.equals(newFile))
				deleteAllFiles(nFile);
				}
			existingFiles.clear();			
			// sourceFiles still includes the clashing items, so they are copied into the places
			// just emptied.
			new StartCopy(destinationFolder, sourceFiles).execute();
		}else if(which==DialogInterface.BUTTON_NEGATIVE){
			// Skip removes the clashing paths from the caller's sourceFiles by value. The neutral
			// Cancel button reaches neither branch, so it does nothing.
			for(int i=0;i<existingFiles.size();i++){
				sourceFiles.remove(existingFiles.get(i));	
			}
			existingFiles.clear();
			UtilitiesFunctions.showToast("Clear the Existing Array List");
			// Every source may have clashed, leaving nothing to copy.
			if(!sourceFiles.isEmpty()){
			new StartCopy(destinationFolder, sourceFiles).execute();
			}
		}
		
	}
	 
 }
	 
	 /**
	  * Asks for a name, prefilled with "New Folder", and creates that folder inside currentFolder.
	  */
	 public static class CreateFolderDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{
		private EditText inputField;
		private File currentOpenDirectory;
		 public CreateFolderDialog(Context context,File currentFolder)
		 {		 
			super(context);
			currentOpenDirectory = currentFolder;
		    setPositiveButton("Create",this);
		    createDialogView();
		    initClickListener();
		      }
		  private void initClickListener(){
			  setPositiveButton("Create",this);
		       setNegativeButton("Cancel",this);
		  }
		  private void createDialogView()
		    {
		    	inputField=new EditText(UtilitiesFunctions.getCurrentContext());
		    	setTitle("New Folder");
		    	setMessage("Enter Name For The New Folder");
		        inputField.setText("New Folder");
		        setView(inputField);
		    }
		    /**
		     * Throws instead of creating when anything with that name exists, whether folder or
		     * file. The list is refreshed after mkdir.
		     */
		    private void makeNewFolder(File currentOpenDirectory,String newFolderName) throws FolderAlreadyExistsException
		    {
		        File newFolder = new File(currentOpenDirectory.getAbsolutePath() + File.separator + newFolderName);
		        if(newFolder.exists())
		        	throw new FolderAlreadyExistsException("Folder "+newFolder.getAbsolutePath()+" Already Exists");
		        newFolder.mkdir();
		        UtilitiesFunctions.updateListView();  
		    }

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only Create acts; Cancel needs no code because the dialog closes itself.
				if(which==DialogInterface.BUTTON_POSITIVE){
    					try {
							makeNewFolder(currentOpenDirectory, inputField.getText().toString());
						} catch (FolderAlreadyExistsException ex) {
							UtilitiesFunctions.showToast(ex.getMessage());
						}
    				}				
			}
	 }

	 public static class DeleteConfirmationDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{
		 ArrayList<String> selectedFiles;
	public DeleteConfirmationDialog(Context context,ArrayList<String> selectedFiles) {
		super(context);
		this.selectedFiles=selectedFiles;
		initDialog();
		}
		 
	 private void initDialog(){
		 setTitle("Delete");
		 setMessage("Are You Sure You Want To Delete");
		 setPositiveButton("YES", this);
		 setNegativeButton("NO", this);
	 }
	 @Override
	public void onClick(DialogInterface dialog, int which) {
		if(which==DialogInterface.BUTTON_POSITIVE){
		// From Honeycomb on, execute() runs tasks one at a time on a shared serial queue, and the
		// thread pool lets the delete run alongside other tasks.
		if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
		new Delete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,selectedFiles);
		else
		new Delete().execute(selectedFiles);
		}
	}
}
	 public static class RenameDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener{
	EditText inputField;
	ArrayList<String> selectedFiles;
		public RenameDialog(Context context,ArrayList<String> selectedFiles) {
		super(context);
		this.selectedFiles=selectedFiles;
		initListener();
		initDialogView();
		}
		private void initListener(){
			setPositiveButton("Rename", this);
			setNegativeButton("Cancel", this);
		}
	 private void initDialogView(){
		 setTitle("Rename");
		 setMessage("Enter the name for new File/Folder");		    	
		 inputField=new EditText(UtilitiesFunctions.getCurrentContext());
		 setView(inputField);
		 // One selection prefills its current name; several show only a hint, since one name is
		 // applied to all of them.
		 if(selectedFiles.size()==1){
			 inputField.setText(new File(selectedFiles.get(0)).getName());
		 	}
		 else{
			 inputField.setHint("Rename All Selected Files");
		 	}
	 	}
	 /**
	  * The first item gets newName and each later one gets newName(i). Files keep their lowercased
	  * extension and folders get none, so a.txt, b.jpg and folder C renamed "x" become x.txt,
	  * x(1).jpg and x(2).
	  */
	 private static void renameFiles(ArrayList<String> selectedFiles,String newName){
			File f;
			File nFile;
			File currentFile;
			for(int i=0;i<selectedFiles.size();i++){
				currentFile=new File(selectedFiles.get(i));
				if(currentFile.isDirectory()){
					if(i==0){
						f=new File(FileOperations.getFilePath(currentFile.getAbsolutePath())+newName);
						nFile=new File(selectedFiles.get(i));
						nFile.renameTo(f);
					}else{
						nFile=new File(FileOperations.getFilePath(currentFile.getAbsolutePath())+newName+"("+i+")");
						f=new File(selectedFiles.get(i));
						f.renameTo(nFile);
					}
				}else{
					if(i==0){
						f=new File(FileOperations.getFilePath(currentFile.getAbsolutePath())+newName+FileOperations.getFileExt(currentFile.getAbsolutePath()));
						nFile=new File(selectedFiles.get(i));
						nFile.renameTo(f);
					}else{
						nFile=new File(FileOperations.getFilePath(currentFile.getAbsolutePath())+newName+"("+i+")"+FileOperations.getFileExt(currentFile.getAbsolutePath()));
						f=new File(selectedFiles.get(i));
						f.renameTo(nFile);
					}
				}
			}
		}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String newName=inputField.getText().toString();
		// Each item's real target, with its number and a file's extension, is checked for a clash.
		File newFile=null;
		for(int i=0;i<selectedFiles.size();i++){
			String path=selectedFiles.get(i);
			newFile=new File(FileOperations.getFilePath(path)+newName+(i==0?"":"("+i+")")
					+(new File(path).isDirectory()?"":FileOperations.getFileExt(path)));
			// Stops at the first clash so newFile names it. With no clash, newFile holds the last
			// target, which does not exist.
			if(newFile.exists())
				break;
		}
		// The clash check runs for either button, but only Rename acts on it.
		if(which==DialogInterface.BUTTON_POSITIVE){
			if(newFile.exists()){
				UtilitiesFunctions.showToast(newFile.getName()+" Already Exists");
			}else{
				renameFiles(selectedFiles, newName);
				UtilitiesFunctions.updateListView();
			}
		}
	}	 
	}
	/**
	 * Shows the search_dialog layout without a title and starts a Search in searchDirectory when
	 * its search button is pressed.
	 */
	public static class SearchDialog extends Dialog implements android.view.View.OnClickListener{
		File searchDirectory;
		CustomListView listView;
		Directories directories;
		Context context;
		public SearchDialog(Context context,File searchDirectory,Directories directories,CustomListView listView) {
		super(context);
			this.context=context;
			this.searchDirectory=searchDirectory;
			this.directories=directories;
			this.listView=listView;
			initDialog();
		}
		
		private void initDialog(){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.search_dialog);
			findViewById(R.id.search).setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			String searchText=((EditText)findViewById(R.id.searchText)).getText().toString();
			// The dialog closes before the search starts, so the results show in the list behind
			// it.
			dismiss();
			// Empty text only closes the dialog and leaves the current list as it was.
			if(searchText.length()>0){
				directories.getCurrentOpenFolderSubDirectories().clear(); // the rows to come replace the folder's
				if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
						new Search(searchDirectory,directories,listView,searchText).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						new Search(searchDirectory,directories,listView,searchText).execute();
			}
		}
		
	}
	
	
}
