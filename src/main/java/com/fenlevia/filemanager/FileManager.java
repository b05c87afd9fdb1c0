/*
 * Lets the user browse a storage root named by the launching intent's SEARCH_TYPE extra, then
 * open, select, copy, cut, paste, rename, delete, share and search files. Directories keeps a
 * stack of open folder paths and a list of absolute paths for the rows on screen, so list position
 * i always means path i. Item clicks push a folder onto the stack, and the back key pops it or
 * finishes with the pending copy selection as the result. Long click enters a selection mode in
 * which the options menu acts on the marked rows. Static flags on CustomListAdapter,
 * FileOperations and Search coordinate these modes with other classes.
 */
package com.fenlevia.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

public class FileManager extends Activity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {
	/**
	 * Instance used for sharing and the overwrite dialog; other file operations go through
	 * FileOperations' static members.
	 */
	FileOperations fileOperations;
	/**
	 * True while a search started from the menu is showing, so back hides the search bar and
	 * reloads the current folder instead of going up.
	 */
	private boolean ManualSearch = false;
	private CustomListView listview;
	/**
	 * Holds the SEARCH_TYPE extra; loadSelectedStorage switches on it to choose between a direct
	 * listing and the filtered search.
	 */
	private String initialFolder = null;

	private Directories directories;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initFileManager must run first, because it assigns listview and initialFolder, which
		// initListeners and loadSelectedStorage both use.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initFileManager();
		initListeners();
		loadSelectedStorage();
	}

	/**
	 * activity_main names the list by its simple class name, so each app makes its own
	 * CustomListView for it.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		if (name.equals("CustomListView")) {
			return new CustomListView(context, attrs);
		}
		return super.onCreateView(name, context, attrs);
	}

	private void initListeners() {
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		findViewById(R.id.selection_checkbox).setOnClickListener(this);
		findViewById(R.id.advance_select_options).setOnClickListener(this);
	}

	private void initFileManager() {
		directories = new Directories();
		fileOperations = new FileOperations(this);
		UtilitiesFunctions.setCurrentContext(this);
		// A copy or cut selection handed in by the caller, so it can still be pasted here; the
		// back key hands it back in the result.
		ArrayList<String> selectedData = getIntent().getStringArrayListExtra("selectedData");
		directories.setSelectedDataForCopy(selectedData);
		listview = (CustomListView) findViewById(R.id.li);
		initialFolder = getIntent().getStringExtra("SEARCH_TYPE");
	}

	private void loadSelectedStorage() {
		String parentDirectory;
		// Each known root clears the stack and pushes only that root, so a stack size of 1 later
		// means the user is at the top level.
		switch (initialFolder) {
			case "DEVICE_STORAGE":
				directories.getOpenDirectoryStack().clear();
				parentDirectory = new File(getIntent().getExtras().getString("DEVICE_STORAGE")).getAbsolutePath();
				directories.getOpenDirectoryStack().add(parentDirectory);
				break;
			case "USB_DRIVE":
			case "SD_CARD":
				directories.getOpenDirectoryStack().clear();
				parentDirectory = new File(getIntent().getExtras().getString(initialFolder)).getAbsolutePath();
				directories.getOpenDirectoryStack().add(parentDirectory);
				break;
			// Any other type is a category: the asynchronous filtered search, which returns before
			// the listing below.
			default:
				listview.saveCursorPosition();
				OpenFilterSearchWindow();
				return;
		}

		// Lists the root directly: the rows are sorted, and unlike a folder click, dot-named
		// entries are kept.
		File[] subDirectories = new File(parentDirectory).listFiles();
		directories.getCurrentOpenFolderSubDirectories().clear();
		subDirectories = UtilitiesFunctions.sortFilesAndFolder(subDirectories);
		// Paths are added in the same sorted order the adapter uses, keeping row index and path
		// index aligned.
		for (File dir : subDirectories) {
			directories.getCurrentOpenFolderSubDirectories().add(dir.getAbsolutePath());
		}
		listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(subDirectories)));
	}

	private void OpenFilterSearchWindow() {

		String sdCardPath = getIntent().getExtras().getString("SD_CARD");
		String deviceStoragePath = getIntent().getExtras().getString("DEVICE_STORAGE");
		File deviceStorage = new File(deviceStoragePath);
		File sdcard = null;
		// sdcard stays null when the intent carries no SD_CARD extra, and FilteredSearch receives
		// that null.
		if (sdCardPath != null) {
			sdcard = new File(sdCardPath);
		}
		// From API 11, executeOnExecutor with THREAD_POOL_EXECUTOR lets the search run alongside
		// other AsyncTasks instead of waiting in the serial default queue.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			new FilteredSearch(sdcard, deviceStorage, directories, listview, initialFolder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			new FilteredSearch(sdcard, deviceStorage, directories, listview, initialFolder).execute();
		}
	}

	/**
	 * Descends into the folder at the clicked row: saves the scroll position, pushes the folder
	 * onto the stack and rebuilds the path list from its sorted children, leaving out names
	 * starting with a dot.
	 */
	private CustomListAdapter getClickedFolderDirectories(int position) {
		listview.saveCursorPosition();
		File file = new File(directories.getCurrentOpenFolderSubDirectories().get(position));
		directories.getOpenDirectoryStack().add(file.getAbsolutePath());
		File[] filz = file.listFiles();
		directories.getCurrentOpenFolderSubDirectories().clear();
		filz = UtilitiesFunctions.sortFilesAndFolder(filz);
		for (File f : filz) {
			// skip hidden file
			if (f.getName().startsWith(".")) {
				continue;
			}
			else {
				directories.getCurrentOpenFolderSubDirectories().add(f.getAbsolutePath());
			}
		}
		// The adapter is built off the UI thread, so this returns the adapter already installed;
		// onItemClick reinstalls it, and AdapterSeter's onPostExecute swaps in the new one later.
		new AdapterSeter(listview).execute(new File[][]{filz});
		return listview.getListAdapter();
	}

	/**
	 * Goes up one level. For example, the stack [/storage, /storage/DCIM] becomes [/storage] and
	 * /storage is relisted. onKeyDown only calls this when the stack holds more than one entry, so
	 * peek after pop always finds a path.
	 */
	private void loadPreviousFolder() {
		directories.getOpenDirectoryStack().pop();
		File path = new File(directories.getOpenDirectoryStack().peek());
		File[] files = path.listFiles();
		files = UtilitiesFunctions.sortFilesAndFolder(files);
		listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(files)));
		directories.getCurrentOpenFolderSubDirectories().clear();
		FileOperations.loadFolders(path, directories.getCurrentOpenFolderSubDirectories());
		// Restores the scroll position saved when this folder was left.
		listview.loadLastCursorPosition();
	}

	/**
	 * Leaves selection mode: clears the static long-click flag, reattaches the click listener that
	 * onItemLongClick removed, and hides the selection bar and its count.
	 */
	public void refreshListView() {
		CustomListAdapter.isLongClick = false;
		listview.getListAdapter().notifyDataSetChanged();
		listview.setOnItemClickListener(this);
		findViewById(R.id.select_layout).setVisibility(View.GONE);
		TextView selected_items = (TextView) findViewById(R.id.selected_items_count);
		selected_items.setText("");
	}

	/**
	 * Reloads the view after a file operation. In the filtered search window it reruns the search;
	 * otherwise it relists the folder on top of the stack.
	 */
	public void updateListView() {
		if (!FileOperations.isFilteredSearchWindowOpen) {
			CustomListAdapter.isLongClick = false;
			listview.setOnItemClickListener(this);
			File f = new File(directories.getOpenDirectoryStack().peek());
			directories.getCurrentOpenFolderSubDirectories().clear();
			// loadFolders both refills the path list and returns the file array the adapter is
			// built from.
			File[] filz = FileOperations.loadFolders(f, directories.getCurrentOpenFolderSubDirectories());
			// The cursor is saved before the adapter is replaced, so the reload keeps the user's
			// scroll position.
			listview.saveCursorPosition();
			listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(filz)));
			listview.getListAdapter().notifyDataSetChanged();
			listview.loadLastCursorPosition();
		}
		else {
			listview.saveCursorPosition();
			OpenFilterSearchWindow();
		}
		findViewById(R.id.select_layout).setVisibility(View.GONE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Search.isRunning()) {
				Search.canceled = true;
			}
			if (CustomListAdapter.isLongClick) {
				refreshListView();
				return value;
			}
			else if (FileOperations.isFilteredSearchWindowOpen) {
				// The pending copy selection is returned so the caller can carry it into its next
				// browse.
				Intent mIntent = new Intent();
				mIntent.putStringArrayListExtra("selectedData", directories.getSelectedDataForCopy());
				setResult(RESULT_OK, mIntent);
				finish();
			}
			else {
				if (ManualSearch) {
					(findViewById(R.id.searchLayout)).setVisibility(View.GONE);
					ManualSearch = false;
					updateListView();
					return value;
				}
				else {
					if (directories.getOpenDirectoryStack().size() == 1) {
						Intent mIntent = new Intent();
						mIntent.putStringArrayListExtra("selectedData",
								directories.getSelectedDataForCopy());
						setResult(RESULT_OK, mIntent);
						finish();
					}
					else {
						loadPreviousFolder();
						return value;
					}
				}
			}
		}
		// Non-back keys and the two finishing branches reach the default handling.
		value = super.onKeyDown(keyCode, event);
		return value;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the path list, which is kept in row order.
		if (parent.equals(listview)) {
			File file = new File(directories.getCurrentOpenFolderSubDirectories().get(position));
			if (file.isDirectory()) {
				CustomListAdapter adapter = getClickedFolderDirectories(position);
				listview.setAdapter(adapter);
			}
			else if (file.isFile()) {
				FileOperations.openFile(file, getApplicationContext());
			}
		}
	}

	/**
	 * Builds a CustomListAdapter from one file array on a worker thread and shows a title-less
	 * processing dialog meanwhile.
	 */
	public class AdapterSeter extends AsyncTask<File[], Void, CustomListAdapter> {
		CustomListView mListView;
		Dialog dialog;

		public AdapterSeter(CustomListView listview) {
			mListView = listview;
		}

		@Override
		protected void onPreExecute() {
			dialog = new Dialog(FileManager.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.processing_folder_dialog);
			dialog.show();
			Log.e("Dialog TAG", " showing dialog");
		}

		@Override
		protected CustomListAdapter doInBackground(File[]... params) {
			// Only params[0] is read; the caller passes exactly one array.
			return new CustomListAdapter(FileManager.this, FileOperations.generateData(params[0]));

		}

		@Override
		protected void onPostExecute(CustomListAdapter customListAdapter) {
			// The dialog created in onPreExecute is dismissed before the new adapter becomes
			// visible.
			dialog.dismiss();
			mListView.setAdapter(customListAdapter);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.items, menu);
		// The filtered search window hides the search and new-folder items.
		if (FileOperations.isFilteredSearchWindowOpen) {
			menu.findItem(R.id.search).setVisible(false);
			menu.findItem(R.id.newfolder).setVisible(false);
		}
		return true;
	}

	/**
	 * Toggles menu items by index 0–5 on every menu open. In selection mode every item except
	 * index 3 is shown. Otherwise only index 3 can appear, and only when a copy selection is
	 * pending and the filtered window is closed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (CustomListAdapter.isLongClick) {
			menu.getItem(5).setVisible(true);
			menu.getItem(4).setVisible(true);
			menu.getItem(3).setVisible(false);
			menu.getItem(2).setVisible(true);
			menu.getItem(1).setVisible(true);
			menu.getItem(0).setVisible(true);
		}
		else {
			menu.getItem(5).setVisible(false);
			menu.getItem(4).setVisible(false);
			if (directories.getSelectedDataForCopy().isEmpty() || FileOperations.isFilteredSearchWindowOpen) {
				menu.getItem(3).setVisible(false);
			}
			else {
				menu.getItem(3).setVisible(true);
			}
			menu.getItem(2).setVisible(false);
			menu.getItem(1).setVisible(false);
			menu.getItem(0).setVisible(false);
		}
		return true;
	}

	/**
	 * Resolves the marked rows to paths in selectedData; the rename dialog opens only if at least
	 * one row is marked.
	 */
	private void rename() {
		ArrayList<String> markedFilesAndFolder = getMarkedFileAndFolders();
		directories.setSelectedData(markedFilesAndFolder);
		if (!directories.getSelectedData().isEmpty()) {
			FileOptionDialogs.RenameDialog dialog = new FileOptionDialogs.RenameDialog(this, directories.getSelectedData());
			dialog.show();
		}
		else {
			Toast.makeText(this.getApplicationContext(), "Nothing Selected", Toast.LENGTH_LONG).show();
		}
	}

	private void deleteFiles() {
		ArrayList<String> markedFilesAndFolder = getMarkedFileAndFolders();
		directories.setSelectedData(markedFilesAndFolder);
		if (!directories.getSelectedData().isEmpty()) {
			FileOptionDialogs.DeleteConfirmationDialog deleteDialog = new FileOptionDialogs.DeleteConfirmationDialog(
					UtilitiesFunctions.getCurrentContext(), directories.getSelectedData());
			deleteDialog.show();
		}
		else {
			UtilitiesFunctions.showToast("Nothing Selected");
		}

	}

	/**
	 * Stores the marked paths in selectedDataForCopy, which survives navigation, so a later paste
	 * in another folder reads them.
	 */
	private void copyFiles() {
		FileOperations.isCut = false; // a copy never deletes its sources
		ArrayList<String> markedFilesAndFolder = getMarkedFileAndFolders();
		directories.setSelectedDataForCopy(markedFilesAndFolder);
		if (directories.getSelectedDataForCopy().isEmpty()) {
			Toast.makeText(this.getApplicationContext(), "Select  Files/Folders To Copy", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The destination is the folder on top of the stack. checkForExistingFiles returns the entries
	 * that would collide there: with none the copy starts at once, otherwise the user chooses to
	 * overwrite or skip.
	 */
	private void pastSelectedFiles() {
		File dest = new File(directories.getOpenDirectoryStack().peek());
		ArrayList<String> sourceFilesForCopy = directories.getSelectedDataForCopy();
		ArrayList<String> filesToOverWriter = FileOperations.checkForExistingFiles(sourceFilesForCopy, dest);
		if (filesToOverWriter.isEmpty()) {
			// copy if no files to overwrite
			StartCopy startCopy = new StartCopy(dest, sourceFilesForCopy);
			startCopy.execute();
		}
		else {
			// ask for overwriting files
			fileOperations.showOverWriteOrSkipFilesConfirmationDialog(filesToOverWriter, sourceFilesForCopy, dest);
		}

	}

	/**
	 * Sets the static isCut flag before collecting the selection, which otherwise is stored
	 * exactly as in copyFiles.
	 */
	private void cutSelectedFiles() {
		FileOperations.isCut = true;
		ArrayList<String> markedFilesAndFolder = getMarkedFileAndFolders();
		directories.setSelectedDataForCopy(markedFilesAndFolder);
		if (directories.getSelectedDataForCopy().isEmpty()) {
			Toast.makeText(this.getApplicationContext(), "Select  Files/Folders To Cut", Toast.LENGTH_SHORT).show();

		}
	}

	private void showDetailsOfSelectedFiles() {
		ArrayList<String> markedFilesAndFolder = getMarkedFileAndFolders();
		directories.setSelectedData(markedFilesAndFolder);
		if (directories.getSelectedData().isEmpty()) {
			Toast.makeText(this.getApplicationContext(), "Please Select Something", Toast.LENGTH_LONG).show();
		}
		else {
			showDetails();
		}
	}

	private void shareSelectedFiles() {
		ArrayList<String> markedFilesAndFolder = getMarkedFileAndFolders();
		directories.setSelectedData(markedFilesAndFolder);
		if (!directories.getSelectedData().isEmpty()) {
			fileOperations.shareSelectedFiles(directories.getSelectedData());
		}
		else {
			UtilitiesFunctions.showToast("Select Something to share");
		}
	}

	private void createNewFolder() {
		FileOptionDialogs.CreateFolderDialog folderDialog = new FileOptionDialogs.CreateFolderDialog(this,
				new File(directories.openFoldersStack.peek()));
		folderDialog.show();
	}

	private void searchForFiles() {
		ManualSearch = true;
		FileOptionDialogs.SearchDialog dialog = new FileOptionDialogs.SearchDialog(this,
				new File(directories.getOpenDirectoryStack().peek()), directories, listview);
		dialog.show();
	}

	/**
	 * Copy and cut also call refreshListView to leave selection mode once the selection is stored.
	 * Always returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.share:
				shareSelectedFiles();
				break;
			case R.id.pst:
				pastSelectedFiles();
				break;
			case R.id.newfolder:
				createNewFolder();
				break;
			case R.id.search:
				searchForFiles();
				break;
			case R.id.cpy:
				copyFiles();
				refreshListView();
				break;
			case R.id.del:
				deleteFiles();
				break;
			case R.id.rname:
				rename();
				break;
			case R.id.detail:
				showDetailsOfSelectedFiles();
				break;
			case R.id.cut:
				cutSelectedFiles();
				refreshListView();
				break;
		}

		return false;

	}

	/**
	 * Clears the adapter's selected indices and hides the count label.
	 */
	private void unSelectAllFilesAndFolders() {
		listview.getListAdapter().getSelectedFiles().clear();
		listview.getListAdapter().notifyDataSetChanged();
		TextView text = (TextView) findViewById(R.id.selected_items_count);
		text.setVisibility(View.GONE);
		text.setText("");
	}

	/**
	 * The label shows the selected count, for example "12 Items".
	 */
	private void selectAllFilesAndFolders() {

		listview.getListAdapter().selectAllItems();
		TextView text = (TextView) findViewById(R.id.selected_items_count);
		text.setVisibility(View.VISIBLE);
		text.setText(String.valueOf(listview.getListAdapter().getSelectedFiles().size()) + " Items");
	}

	/**
	 * Reselects from scratch: an index is marked when its path's type is in fileType. A
	 * NullPointerException from the lookup leaves that row unmarked, and the label is only updated
	 * when something matched.
	 */
	private void selectFilesByType(ArrayList<String> fileType) {
		listview.getListAdapter().getSelectedFiles().clear();
		for (int i = 0; i < directories.getCurrentOpenFolderSubDirectories().size(); i++) {
			try {
				if (fileType.contains(FileOperations.getFileType(directories.getCurrentOpenFolderSubDirectories().get(
						i)))) {
					listview.getListAdapter().getSelectedFiles().add(i);
				}
			} catch (NullPointerException e) {
			}
		}
		listview.getListAdapter().notifyDataSetChanged();
		TextView text = (TextView) findViewById(R.id.selected_items_count);
		if (listview.getListAdapter().getSelectedFiles().size() > 0) {
			text.setVisibility(View.VISIBLE);
			text.setText(String.valueOf(listview.getListAdapter().getSelectedFiles().size()) + " Items");
		}

	}

	/**
	 * Shows properties for selectedData, which showDetailsOfSelectedFiles has just filled, on the
	 * same executor rule as OpenFilterSearchWindow.
	 */
	private void showDetails() {
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			new DataProperties(directories.getSelectedData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			new DataProperties(directories.getSelectedData()).execute();
		}

	}

	/**
	 * Maps each selected index to its path by scanning for the matching position. Indices past the
	 * list's end match nothing. For example, selection [2,0] over [a,b,c] gives [c,a], in
	 * selection order.
	 */
	private ArrayList<String> getMarkedFileAndFolders() {
		ArrayList<String> selctedFiles = new ArrayList<String>();
		ArrayList<Integer> arr = listview.getListAdapter().getSelectedFiles();
		for (int i = 0; i < arr.size(); i++) {
			for (int j = 0; j < directories.getCurrentOpenFolderSubDirectories().size(); j++) {
				if (arr.get(i) == j) {
					selctedFiles.add(directories.getCurrentOpenFolderSubDirectories().get(j));
				}
			}
		}
		return selctedFiles;

	}

	/**
	 * Detaches the item click listener so taps in selection mode don't open files or folders;
	 * refreshListView reattaches it.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		listview.setOnItemClickListener(null);
		CustomListAdapter.isLongClick = true;
		listview.getListAdapter().notifyDataSetChanged();
		(findViewById(R.id.select_layout)).setVisibility(View.VISIBLE);
		return false;
	}

	@Override
	public void onClick(View view) {

		// The header checkbox selects every row when checked and clears the selection when
		// unchecked.
		if (view.equals(findViewById(R.id.selection_checkbox))) {
			if ((((CheckBox) findViewById(R.id.selection_checkbox))).isChecked()) {
				selectAllFilesAndFolders();
			}
			else {
				unSelectAllFilesAndFolders();
			}
		}

		else if (findViewById(R.id.advance_select_options).equals(view)) {
			Intent adIntent = new Intent(this, AdvanceSelectionDialog.class);
			// Request code 100 is the one onActivityResult matches.
			startActivityForResult(adIntent, Constants.SELECTION_ACTIVITY);

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

			case Constants.SELECTION_ACTIVITY:
				if (resultCode == RESULT_OK) {
					// SELECT_ITEMS holds the file-type categories chosen in
					// AdvanceSelectionDialog, which replace the current selection.
					ArrayList<String> selectedFilesCategory = data.getStringArrayListExtra("SELECT_ITEMS");
					selectFilesByType(selectedFilesCategory);
				}

				break;

		}
	}
}
