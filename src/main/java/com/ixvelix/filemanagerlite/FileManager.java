/*
 * Hosts a file browser screen that opens a storage root or a filtered search, depending on the
 * launching intent's extras. Directories keeps two lists that drive everything: a stack of opened
 * folder paths, whose top is the folder being shown, and the current folder's entry paths, whose
 * index matches the list row position. Taps and long taps switch between browsing and a
 * multi-select mode, tracked in the static CustomListAdapter.isLongClick flag. Menu actions turn
 * the marked row positions into paths and hand them to dialogs or background tasks. On exit, the
 * copy or cut selection is returned to the caller, and the next launch reads it back in through
 * the same "selectedData" extra.
 */
package com.ixvelix.filemanagerlite;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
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

public class FileManager extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    private CustomListView listview;

    /**
     * Set while the search dialog's results replace the folder listing, so the back key closes the
     * search instead of leaving the folder.
     */
    private boolean ManualSearch = false;
    /**
     * Holds the SEARCH_TYPE extra and picks the start mode in loadSelectedStorage; FilteredSearch
     * also receives it.
     */
    private String initialFolder = null;

    /**
     * Shared by reference with FilteredSearch and the search dialog, which refill its lists for
     * the same list view.
     */
    private Directories directories;

    FileOperations fileOperations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initFileManager assigns listview, which initListeners and
        // loadSelectedStorage both use.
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

        // Restores a copy or cut selection the caller passed back in, so paste can work across
        // launches of this screen.
        ArrayList<String> selectedData = getIntent().getStringArrayListExtra("selectedData");
        directories.setSelectedDataForCopy(selectedData);
        listview = (CustomListView) findViewById(R.id.li);

        initialFolder = getIntent().getStringExtra("SEARCH_TYPE");


    }


    private void loadSelectedStorage() {

        // Only the SD_CARD and DEVICE_STORAGE cases assign this; every other case returns from the
        // default branch before it is read.
        String initialFolderToOpen;

        switch (initialFolder) {
            case "USB_DRIVE":
            case "SD_CARD":
                // The stack is reset to a single root, so a back press from here finishes the
                // activity instead of popping.
                directories.getOpenDirectoryStack().clear();
                File external = new File((getIntent().getExtras().getString(initialFolder)));
                initialFolderToOpen = external.getAbsolutePath();
                directories.getOpenDirectoryStack().add(initialFolderToOpen);
                break;
            case "DEVICE_STORAGE":
                directories.getOpenDirectoryStack().clear();
                File dStorage = new File(getIntent().getExtras().getString("DEVICE_STORAGE"));
                initialFolderToOpen = dStorage.getAbsolutePath();
                directories.getOpenDirectoryStack().add(initialFolderToOpen);
                break;
            default:
                //OPEN FILTER WINDOW
                listview.saveCursorPosition();
                OpenFilterSearchWindow();
                return;
        }


        File[] list_of_files = new File(initialFolderToOpen).listFiles();

        // Paths are added in the same sorted order that generateData turns into rows, so row
        // position N maps to entry N.
        directories.getCurrentOpenFolderSubDirectories().clear();

        list_of_files = UtilitiesFunctions.sortFilesAndFolder(list_of_files);

        for (File f : list_of_files) {

            directories.getCurrentOpenFolderSubDirectories().add(f.getAbsolutePath());
        }

        listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(list_of_files)));

    }


    private void OpenFilterSearchWindow() {

        File sdCard;
        // The SD card extra may be absent, in which case FilteredSearch gets a null card; device
        // storage is expected to be present.
        String sdCardAddress = getIntent().getExtras().getString("SD_CARD");
        String deviceStorageAddress = getIntent().getExtras().getString("DEVICE_STORAGE");

        File deviceStorage = new File(deviceStorageAddress);

        if (sdCardAddress != null) {
            sdCard = new File(sdCardAddress);
        } else {
            sdCard = null;
        }

        // From API 11 on, plain execute() runs tasks one at a time on a shared serial queue, so
        // the thread pool lets the search run alongside other tasks.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            new FilteredSearch(
                    sdCard, deviceStorage, directories, listview, initialFolder)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new FilteredSearch(sdCard, deviceStorage, directories, listview, initialFolder)
                    .execute();

        }


    }

    /**
     * Pushes the tapped folder onto the stack and refills the entry paths, skipping names that
     * start with "." so the remaining paths line up with their rows. The new adapter is built off
     * the UI thread by AdapterSeter, so the adapter returned here is the one already on the list;
     * the new one replaces it in onPostExecute.
     */
    private CustomListAdapter getClickedFolderDirectories(int position) {

        // The cursor is saved before descending so loadPreviousFolder can bring the user back to
        // the same row.
        listview.saveCursorPosition();
        File folderToLoad = new File(directories.getCurrentOpenFolderSubDirectories().get(position));
        directories.getOpenDirectoryStack().add(folderToLoad.getAbsolutePath());
        File[] list_of_files = folderToLoad.listFiles();
        directories.getCurrentOpenFolderSubDirectories().clear();


        list_of_files = UtilitiesFunctions.sortFilesAndFolder(list_of_files);

        for (File f : list_of_files) {
            if (!f.getName().startsWith(".")) {
                directories.getCurrentOpenFolderSubDirectories().add(f.getAbsolutePath());
            }

        }

        //OPen New Dialog and set Adapter to listview
        new AdapterSeter(listview).execute(list_of_files);
        return listview.getListAdapter();
    }

    private void loadPreviousFolder() {
        // Drops the current folder, leaving its parent on top. onKeyDown calls this only when the
        // stack holds more than one path.
        directories.getOpenDirectoryStack().pop();
        File folderToLoad = new File(directories.getOpenDirectoryStack().peek());
        File[] files = folderToLoad.listFiles();

        files = UtilitiesFunctions.sortFilesAndFolder(files);
        listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(files)));

        directories.getCurrentOpenFolderSubDirectories().clear();
        // The entry paths are refilled by FileOperations.loadFolders, not from the sorted array,
        // so their order depends on that method.
        FileOperations.loadFolders(folderToLoad, directories.getCurrentOpenFolderSubDirectories());


        listview.loadLastCursorPosition();
    }

    /**
     * Leaves selection mode without reloading the folder: it clears the long-click flag, puts back
     * the item-click listener that onItemLongClick removed, and hides the selection bar.
     */
    public void refreshListView() {
        CustomListAdapter.isLongClick = false;
        listview.getListAdapter().notifyDataSetChanged();
        listview.setOnItemClickListener(this);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.selected_items_count)).setText("");
    }

    /**
     * Reloads whatever is on screen after a change on disk. The browser view is rebuilt from the
     * top of the stack, while the filtered view reruns the whole search.
     */
    public void updateListView() {
        //Set Click item Listener for all files and folders
        if (!FileOperations.isFilteredSearchWindowOpen) {

            CustomListAdapter.isLongClick = false;
            listview.setOnItemClickListener(this);

            File folderToLoad = new File(directories.getOpenDirectoryStack().peek());
            directories.getCurrentOpenFolderSubDirectories().clear();
            File[] list_of_files = FileOperations.loadFolders(folderToLoad, directories.getCurrentOpenFolderSubDirectories());
            // Saved after loading but before the new adapter is set, so the list returns to the
            // same scroll position afterwards.
            listview.saveCursorPosition();

            listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(list_of_files)));

            listview.getListAdapter().notifyDataSetChanged();
            listview.loadLastCursorPosition();

        } else {
            listview.saveCursorPosition();
            OpenFilterSearchWindow();
        }

        findViewById(R.id.select_layout).setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean returns = false;
        // Back is handled in order of precedence: exit selection mode, leave the filtered window,
        // close a manual search, go up one folder, and only at the root finish. For example, a
        // stack of [root, root/A] pops to [root], and the next back press finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Search.isRunning()) {
                // Sets the static flag so a running search can stop on its own; the key handling
                // below goes on regardless.
                Search.canceled = true;
            }
            //First Unselect Selected Items in ListView
            if (CustomListAdapter.isLongClick) {
                refreshListView();
                // Each early return skips super.onKeyDown, so the default back handling does not
                // close the activity.
                return false;
            } else {
                if (FileOperations.isFilteredSearchWindowOpen) {
                    //Finish the activity setResult
                    setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectedData", directories.getSelectedDataForCopy()));
                    finish();
                } else {
                    //Check For Manual Searching
                    if (ManualSearch) {
                        findViewById(R.id.searchLayout).setVisibility(View.GONE);
                        ManualSearch = false;
                        updateListView();
                        return false;
                    }
                    //Check if root directory stack have only one folder then
                    if (directories.getOpenDirectoryStack().size() != 1) {
                        //Load previous folder
                        loadPreviousFolder();
                        return false;
                    } else {
                        //Finish the activity setResult
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectedData", directories.getSelectedDataForCopy()));
                        finish();
                    }
                }

            }


        }
        returns = super.onKeyDown(keyCode, event);
        return returns;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Check which listView is clicked
        // if principle directory List View then  listen file and folder clicking
        if (parent.equals(listview)) {
            //Check Whether Clicked Item is Folder Or File
            File file = new File(directories.getCurrentOpenFolderSubDirectories().get(position));
            if (file.isDirectory()) {
                listview.setAdapter(getClickedFolderDirectories(position));
            } else if (file.isFile()) {
                //Opening a File using File name
                FileOperations.openFile(file, this.getApplicationContext());
            }
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.items, menu);
        // Search and new folder are hidden in the filtered window, since both act on the top of
        // the folder stack.
        if (FileOperations.isFilteredSearchWindowOpen) {
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.newfolder).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if (CustomListAdapter.isLongClick) {
            // Items are addressed by their position in R.menu.items, so reordering that menu file
            // changes which actions show. Selection mode shows every item except the one at
            // position 3.
            menu.getItem(5).setVisible(true);
            menu.getItem(4).setVisible(true);
            menu.getItem(3).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(0).setVisible(true);

        } else {
            menu.getItem(5).setVisible(false);
            menu.getItem(4).setVisible(false);
            // Outside selection mode, the item at position 3 shows only when the copy selection is
            // not empty and the filtered window is closed.
            if (!directories.getSelectedDataForCopy().isEmpty()) {
                if (!FileOperations.isFilteredSearchWindowOpen)
                    menu.getItem(3).setVisible(true);
                else
                    menu.getItem(3).setVisible(false);
            } else {
                menu.getItem(3).setVisible(false);
            }
            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(0).setVisible(false);
        }

        return true;
    }


    private void rename() {
        // Rename, delete, share and details all first copy the marked paths into selectedData,
        // which the dialogs and tasks then read.
        ArrayList<String> selectedFiles = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFiles);


        if (!directories.getSelectedData().isEmpty()) {
//Show dialog to rename all Selected Files
            FileOptionDialogs.RenameDialog renameDialog = new FileOptionDialogs.RenameDialog(FileManager.this, directories.getSelectedData());
            renameDialog.show();
        } else {
            Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_LONG).show();
        }

    }

    private void deleteFiles() {
        //Get all selected Files for delete option
        ArrayList<String> selectedFiles = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFiles);

        if (!directories.getSelectedData().isEmpty()) {
            FileOptionDialogs.DeleteConfirmationDialog dialog = new FileOptionDialogs.DeleteConfirmationDialog(UtilitiesFunctions.getCurrentContext(), directories.getSelectedData());
            dialog.show();
        } else {
            UtilitiesFunctions.showToast("Nothing Selected");
        }

    }

    private void copyFiles() {
        FileOperations.isCut = false; // a copy never deletes its sources
        //Get all selected Files for Copy/Move
        ArrayList<String> selectedFiles = getMarkedFileAndFolders();
        // Copy and cut write to selectedDataForCopy instead of selectedData, so the chosen files
        // stay set while the user browses to a destination.
        directories.setSelectedDataForCopy(selectedFiles);
        if (directories.getSelectedDataForCopy().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Select  Files/Folders To Copy", Toast.LENGTH_SHORT).show();
        }

    }

    private void pastSelectedFiles() {
        //Get Current Directory Path where you have to copy Files on
        File fileToCopyLocation = new File(directories.getOpenDirectoryStack().peek());
        ArrayList<String> selectedFilesForCopy = directories.getSelectedDataForCopy();
        // Check for Already Existing Files with same name
        ArrayList<String> existingFiles = FileOperations.checkForExistingFiles(selectedFilesForCopy, fileToCopyLocation);

        //If  no Files same name then simply copy them to destination
        if (existingFiles.isEmpty()) {
            // With no name conflicts, the copy starts at once; otherwise the dialog below decides
            // per file whether to overwrite or skip.
            new StartCopy(fileToCopyLocation, selectedFilesForCopy).execute();

        }//If there Are Files with same name then Ask To Overwrite or Skip Them
        else {
            fileOperations.showOverWriteOrSkipFilesConfirmationDialog(existingFiles, selectedFilesForCopy, fileToCopyLocation);
        }

    }

    private void cutSelectedFiles() {
        // The flag is set before the selection is stored; copyFiles clears it.
        FileOperations.isCut = true;
        ArrayList<String> selectedFiles = getMarkedFileAndFolders();
        directories.setSelectedDataForCopy(selectedFiles);

        if (directories.getSelectedDataForCopy().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Select  Files/Folders To Cut", Toast.LENGTH_SHORT).show();
        }


    }

    private void showDetailsOfSelectedFiles() {
        ArrayList<String> selectedFiles = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFiles);
        if (directories.getSelectedData().isEmpty()) {
            Toast.makeText(getApplicationContext(), "Please Select Something", Toast.LENGTH_LONG).show();
        } else {
            showDetails();
        }

    }

    private void shareSelectedFiles() {

        ArrayList<String> selectedFiles = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFiles);
        if (!directories.getSelectedData().isEmpty()) {
            fileOperations.shareSelectedFiles(directories.getSelectedData());
        } else {
            UtilitiesFunctions.showToast("Select Something to share");
        }


    }

    private void createNewFolder() {
        // The parent of the new folder is the path on top of openFoldersStack.
        FileOptionDialogs.CreateFolderDialog dialog = new FileOptionDialogs.CreateFolderDialog(FileManager.this, new File(directories.openFoldersStack.peek()));
        dialog.show();

    }

    private void searchForFiles() {
        // Marks manual search for onKeyDown; the dialog receives the directories object and list
        // view along with the current folder, and empties the entry paths when a search starts.
        ManualSearch = true;
        FileOptionDialogs.SearchDialog searchDialog = new FileOptionDialogs.SearchDialog(FileManager.this, new File(directories.getOpenDirectoryStack().peek()), directories, listview);
        searchDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search:
                searchForFiles();
                break;
            case R.id.rname:
                rename();
                break;
            case R.id.share:
                shareSelectedFiles();
                break;
            case R.id.cpy:
                copyFiles();
                // After copy or cut, the selection marks are cleared and the list goes back to
                // browsing so the user can move to a destination.
                refreshListView();
                break;
            case R.id.pst:
                pastSelectedFiles();
                break;
            case R.id.del:
                deleteFiles();
                break;
            case R.id.cut:
                cutSelectedFiles();
                refreshListView();
                break;
            case R.id.detail:
                showDetailsOfSelectedFiles();
                break;
            case R.id.newfolder:
                createNewFolder();
                break;
            default:
                break;

        }
        return false;
    }

    private void unSelectAllFilesAndFolders() {
        listview.getListAdapter().getSelectedFiles().clear();
        listview.getListAdapter().notifyDataSetChanged();
        TextView itemsCount = (TextView) findViewById(R.id.selected_items_count);
        itemsCount.setVisibility(View.GONE);
        itemsCount.setText("");

    }

    private void selectAllFilesAndFolders() {

        listview.getListAdapter().selectAllItems();
        TextView itemsCount = (TextView) findViewById(R.id.selected_items_count);
        itemsCount.setVisibility(View.VISIBLE);
        // The count text is, for example, "12 Items" when twelve rows are marked.
        itemsCount.setText(String.valueOf(listview.getListAdapter().getSelectedFiles().size()) + " Items");
    }


    /**
     * Marks every row whose file type is among the categories chosen in AdvanceSelectionDialog.
     * Selected entries are row indices into the entry paths, not paths.
     */
    private void selectFilesByType(ArrayList<String> selectedFilesCategory) {

        //Refresh Selected Items Count
        listview.getListAdapter().getSelectedFiles().clear();
        for (int i = 0; i < directories.getCurrentOpenFolderSubDirectories().size(); i++) {
            try {
                if (selectedFilesCategory.contains(FileOperations.getFileType(directories.getCurrentOpenFolderSubDirectories().get(i)))) {
                    listview.getListAdapter().getSelectedFiles().add(i);
                }
            } catch (NullPointerException e) {

            }

        }
        listview.getListAdapter().notifyDataSetChanged();
        TextView itemsCount = (TextView) findViewById(R.id.selected_items_count);
        // The count label changes only when at least one row matched; it keeps its previous text
        // otherwise.
        if (listview.getListAdapter().getSelectedFiles().size() > 0) {
            itemsCount.setVisibility(View.VISIBLE);
            itemsCount.setText(String.valueOf(listview.getListAdapter().getSelectedFiles().size()) + " Items");

        }
    }

    private void showDetails() {

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            new DataProperties(directories.getSelectedData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new DataProperties(directories.getSelectedData()).execute();
        }
    }


    /**
     * Turns the adapter's marked row positions into paths, keeping the order of the selection
     * list. For example, marks [2, 0] over entries [a, b, c] give [c, a]; a position past the end
     * of the entries is dropped.
     */
    private ArrayList<String> getMarkedFileAndFolders() {

        ArrayList<String> selectedFilesAndFolders = new ArrayList<String>();
        ArrayList<Integer> arr = listview.getListAdapter().getSelectedFiles();

        for (int i = 0; i < arr.size(); i++) {
            for (int j = 0; j < directories.getCurrentOpenFolderSubDirectories().size(); j++) {
                // The Integer is unboxed before being compared with j, so this compares values
                // rather than object identity.
                if (arr.get(i) == j) {
                    selectedFilesAndFolders.add(directories.getCurrentOpenFolderSubDirectories().get(j));

                }
            }

        }
        return selectedFilesAndFolders;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Removing the click listener stops taps from opening files or folders while rows are
        // being marked; refreshListView restores it.
        listview.setOnItemClickListener(null);
        CustomListAdapter.isLongClick = true;
        listview.getListAdapter().notifyDataSetChanged();
        findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
        // Returning false does not consume the long press, but no click listener is attached by
        // then.
        return false;
    }


    @Override
    public void onClick(View v) {

        if (v.equals(findViewById(R.id.selection_checkbox))) {
            if (((CheckBox) findViewById(R.id.selection_checkbox)).isChecked()) {
                selectAllFilesAndFolders();
            } else {
                unSelectAllFilesAndFolders();
            }
        } else if (findViewById(R.id.advance_select_options).equals(v)) {
            //Open an activity for advance selection options
            Intent adIntent = new Intent(this, AdvanceSelectionDialog.class);
            // Request code 100 is the one onActivityResult checks for the selection categories.
            startActivityForResult(adIntent, Constants.SELECTION_ACTIVITY);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.SELECTION_ACTIVITY:
                //Requested From Advance Selection Dialog
                if (resultCode == RESULT_OK) {
                    // SELECT_ITEMS holds file type categories, which are matched against
                    // FileOperations.getFileType for each entry.
                    ArrayList<String> selectedFilesCategory = data.getStringArrayListExtra("SELECT_ITEMS");
                    selectFilesByType(selectedFilesCategory);
                }
        }
    }


    /**
     * Builds a folder's adapter off the UI thread while a progress dialog is shown. The dialog is
     * created and shown in onPreExecute and dismissed in onPostExecute, both on the UI thread, and
     * only the adapter construction runs in the background.
     */
    public class AdapterSeter extends AsyncTask<File[], Void, CustomListAdapter> {
        Dialog dialog;
        CustomListView mListView;

        public AdapterSeter(CustomListView mListView) {
            this.mListView = mListView;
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
        protected CustomListAdapter doInBackground(File[]... files) {
            // Only the first array passed to execute is used; getClickedFolderDirectories passes
            // exactly one.
            return new CustomListAdapter(FileManager.this, FileOperations.generateData(files[0]));

        }


        @Override
        protected void onPostExecute(CustomListAdapter customListAdapter) {
            dialog.dismiss();
            mListView.setAdapter(customListAdapter);

        }
    }


}
