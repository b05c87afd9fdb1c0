/*
 * Runs a file browser screen. On creation it reads a start location and any pending copy list from
 * the launching intent, then either lists a storage root directly or starts a background filtered
 * search. A Directories object holds the shared navigation state: a stack of opened folder paths
 * whose top is the folder shown, and a list of absolute paths aligned by index with the list rows,
 * so clicks and selections map row positions back to files. The static
 * CustomListAdapter.isLongClick flag marks selection mode and is read by the menu, the back key
 * and the adapter. Menu actions turn marked rows into path lists for dialogs or background tasks.
 */
package com.velderex.filemanager;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * File Operations Manager Activity Class
 */
public class FileManager extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {

    /**
     * Instance used for the overwrite-or-skip prompt during paste and for sharing; the other
     * operations go through static FileOperations members.
     */
    FileOperations fileOperations;
    /**
     * True while results of a search started from the menu are showing; the back key then hides
     * the search layout and reloads the current folder instead of navigating.
     */
    private boolean ManualSearch = false;
    private CustomListView listview;
    /**
     * Value of the SEARCH_TYPE extra; it picks the start location in loadSelectedStorage and is
     * also passed to FilteredSearch.
     */
    private String initialFolder = null;
    /**
     * Shared navigation state: the open-folder stack, the row-aligned path list, and the selection
     * and copy lists.
     */
    private Directories directories;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initFileManager must run first because it assigns listview, which initListeners uses;
        // loadSelectedStorage then needs directories and the intent values in place.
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

    /**
     * Initialise all the required variables
     * Work as constructor
     */
    private void initFileManager() {
        directories = new Directories();
        fileOperations = new FileOperations(this);
        UtilitiesFunctions.setCurrentContext(this);
        // The list handed in here is the one returned as the selectedData result when the back key
        // closes the screen.
        ArrayList<String> selectedData = getIntent().getStringArrayListExtra("selectedData");
        directories.setSelectedDataForCopy(selectedData);
        listview = (CustomListView) findViewById(R.id.li);
        initialFolder = getIntent().getStringExtra("SEARCH_TYPE");
    }

    /**
     * load a Selected Storage...
     * Show either device storage or Sd Card Storage, otherwise open the filtered search window
     */
    private void loadSelectedStorage() {

        /* It will decide which folder to Display Based on selected storage */
        switch (initialFolder) {
            // A string switch throws NullPointerException on a null value, so the launching intent
            // must always carry SEARCH_TYPE.
            case "DEVICE_STORAGE":

                // After the clear, the storage root is the only stack entry, so a back press at
                // size 1 finishes the screen instead of popping.
                directories.getOpenDirectoryStack().clear();
                String deviceStorage = new File(getIntent().getExtras().getString("DEVICE_STORAGE")).getAbsolutePath();

                directories.getOpenDirectoryStack().add(deviceStorage);
                File[] filesInDeviceStorage = new File(deviceStorage).listFiles();
                directories.getCurrentOpenFolderSubDirectories().clear();
                filesInDeviceStorage = UtilitiesFunctions.sortFilesAndFolder(filesInDeviceStorage);

                // Each row's absolute path goes in at the same index as its row, which onItemClick
                // and getMarkedFileAndFolders rely on; unlike folder clicks, names starting with a
                // dot are kept here.
                for (File file : filesInDeviceStorage) {
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
                listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(filesInDeviceStorage)));

                break;
            // Same steps as device storage, rooted at the SD_CARD or USB_DRIVE extra instead.
            case "USB_DRIVE":
            case "SD_CARD":

                directories.getOpenDirectoryStack().clear();
                String sdCardPath = new File(getIntent().getExtras().getString(initialFolder)).getAbsolutePath();
                directories.getOpenDirectoryStack().add(sdCardPath);
                File[] filesInSdCard = new File(sdCardPath).listFiles();
                directories.getCurrentOpenFolderSubDirectories().clear();
                filesInSdCard = UtilitiesFunctions.sortFilesAndFolder(filesInSdCard);

                for (File file : filesInSdCard) {
                    directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
                }
                listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(filesInSdCard)));

                break;
            default:
                // Saves the scroll position before search results replace the list.
                listview.saveCursorPosition();
                OpenFilterSearchWindow();
                break;
        }
    }

    /**
     * open Filtered Search Window
     * Used to apply FILTERS and search.
     */
    private void OpenFilterSearchWindow() {
        // The SD card path may be absent, in which case null is passed as sdCardDir; the device
        // storage path has no such check, and new File(null) throws, so DEVICE_STORAGE must be
        // present.
        String sdCardPath = getIntent().getExtras().getString("SD_CARD");

        String deviceStorage = getIntent().getExtras().getString("DEVICE_STORAGE");

        File deviceStorageDir = new File(deviceStorage);
        File sdCardDir = null;

        if (sdCardPath != null)
            sdCardDir = new File(sdCardPath);

        // From API 11, AsyncTask.execute runs tasks one at a time on a serial executor, so the
        // thread pool executor is chosen to let the search run alongside other tasks.
        if (Build.VERSION.SDK_INT >= 11)
            new FilteredSearch(sdCardDir, deviceStorageDir, directories, listview, initialFolder).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new FilteredSearch(sdCardDir, deviceStorageDir, directories, listview, initialFolder).execute();


    }

    // ------------- ListView Items Functions SECTION -------------//


    /**
     * Load Clicked folder subDirectories and activates  cursor listener and return items
     *
     * @param position of the clicked folder
     * @return list adapter
     */
    private CustomListAdapter getClickedFolderDirectories(int position) {
        // Saving the position before the push lets loadPreviousFolder restore the scroll when back
        // pops this folder.
        listview.saveCursorPosition();
        File currentSelectedFolder = new File(directories.getCurrentOpenFolderSubDirectories().get(position));

        // The pushed folder becomes the stack top, which paste, new folder, search and
        // updateListView all treat as the current folder.
        directories.getOpenDirectoryStack().add(currentSelectedFolder.getAbsolutePath());
        File[] files = currentSelectedFolder.listFiles();

        directories.getCurrentOpenFolderSubDirectories().clear();
        files = UtilitiesFunctions.sortFilesAndFolder(files);

        for (File file : files) {
            // Entries whose names start with a dot are left out of the path list, while the sorted
            // array itself goes to AdapterSeter unchanged.
            if (!file.getName().startsWith("."))
                directories.getCurrentOpenFolderSubDirectories().add(file.getAbsolutePath());
        }
        // The adapter is built on a background thread and this call returns at once.
        new AdapterSeter(listview).execute(files);
        // Because the task has not finished yet, this is the adapter already set on the list;
        // onPostExecute installs the new one later.
        return listview.getListAdapter();
    }


    /**
     * Pop out the last folder and load the previous one.
     */
    private void loadPreviousFolder() {
        // Pop removes the folder being shown and peek reads its parent without removing it, so the
        // stack must hold at least two entries; onKeyDown ensures this by finishing at size 1.
        directories.getOpenDirectoryStack().pop();
        File lastFile = new File(directories.getOpenDirectoryStack().peek());
        File[] files = lastFile.listFiles();
        files = UtilitiesFunctions.sortFilesAndFolder(files);

        listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(files)));

        directories.getCurrentOpenFolderSubDirectories().clear();
        // The path list is refilled from the parent folder so row indexes match the new adapter
        // again.
        FileOperations.loadFolders(lastFile, directories.getCurrentOpenFolderSubDirectories());
        // Restores the position saved by getClickedFolderDirectories when this folder was left.
        listview.loadLastCursorPosition();

    }

    /**
     * Remove all the selection and refresh list view so as to update unselected all items.
     */
    public void refreshListView() {

        // Clearing the static flag ends selection mode for every reader of it, and the redraw
        // shows the rows without selection controls.
        CustomListAdapter.isLongClick = false;
        listview.getListAdapter().notifyDataSetChanged();
        // Restores the click listener removed by onItemLongClick so taps open rows again.
        listview.setOnItemClickListener(this);
        findViewById(R.id.select_layout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.selected_items_count)).setText("");
    }

    // ------------------- ListView Items Functions SECTION Ends-------------------//


    /**
     * Update list by loading again the current Open folder items . Used in Deleting, copying, pasting etc.
     */

    public void updateListView() {

        // With a filtered search window open there is no single folder behind the list, so the
        // search is run again instead of reloading the stack top.
        if (FileOperations.isFilteredSearchWindowOpen == false) {
            CustomListAdapter.isLongClick = false;
            listview.setOnItemClickListener(this);

            File currentOpenFolder = new File(directories.getOpenDirectoryStack().peek());
            directories.getCurrentOpenFolderSubDirectories().clear();
            // loadFolders refills the path list and returns the files used to build the new
            // adapter, keeping rows and paths aligned.
            File[] files = FileOperations.loadFolders(currentOpenFolder, directories.getCurrentOpenFolderSubDirectories());
            // Position is saved before the adapter swap and restored after it, so the list stays
            // near where it was after a delete or paste.
            listview.saveCursorPosition();
            listview.setAdapter(new CustomListAdapter(this, FileOperations.generateData(files)));

            listview.getListAdapter().notifyDataSetChanged();
            listview.loadLastCursorPosition();

        } else {
            listview.saveCursorPosition();
            OpenFilterSearchWindow();

        }
        // The selection bar is hidden in both branches.
        findViewById(R.id.select_layout).setVisibility(View.GONE);
    }

    /**
     * This will be working when Back button is clicked
     * Will perform some  operations...
     * SO manage  back button...
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // A running Search is flagged to cancel first, whatever the back key then does.
            if (Search.isRunning()) {
                Search.canceled = true;
            }

            // Checks run in order: selection mode, filtered search, manual search, then folder
            // navigation. Branches that return false skip super.onKeyDown, so the activity's
            // default back handling does not run and the screen stays open.
            if (CustomListAdapter.isLongClick) {
                refreshListView();
                return false;
            } else if (FileOperations.isFilteredSearchWindowOpen) {
                // The copy list goes back to the caller as selectedData before the screen closes.
                setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", directories.getSelectedDataForCopy()));
                finish();
            } else if (ManualSearch) {
                findViewById(R.id.searchLayout).setVisibility(View.GONE);
                ManualSearch = false;
                updateListView();
                return false;
            } else {

                // Example: with [/storage, /storage/Music] on the stack, size is 2, so back pops
                // Music and shows /storage; with only [/storage] left, the next back finishes.
                if (directories.getOpenDirectoryStack().size() == 1) {
                    setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectedData", directories.getSelectedDataForCopy()));
                    finish();
                } else {
                    loadPreviousFolder();
                    return false;
                }

            }
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * This will work as itemListener like OnCLickListener....
     * for  Particular List View
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.equals(listview)) {
            // position indexes the path list, which must stay aligned with the adapter rows.
            File file = new File(directories.getCurrentOpenFolderSubDirectories().get(position));
            if (file.isDirectory()) {

                // A folder is opened by pushing it and loading its contents through
                // getClickedFolderDirectories.
                listview.setAdapter(getClickedFolderDirectories(position));

            } else if (file.isFile()) {

                FileOperations.openFile(file, getApplicationContext());
            }

        }
    }

    // -------------Options Menu Section -------------//

    /**
     * INFLATE TOP OPTION MENU ITEMS ....
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.items, menu);
        // Search and new folder are hidden when the screen shows filtered search results.
        if (FileOperations.isFilteredSearchWindowOpen) {
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.newfolder).setVisible(false);
        }
        return true;
    }

    /* This Function is Automatically Called Each Time before the option menu is shown
     * CHANGE DIFFERENT OPTION ITEMS...
     * */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Items are addressed by their position in R.menu.items, so reordering that menu changes
        // which actions these lines show. In selection mode every item except position 3 is shown.
        if (CustomListAdapter.isLongClick) {
            menu.getItem(5).setVisible(true);
            menu.getItem(4).setVisible(true);
            menu.getItem(3).setVisible(false);
            menu.getItem(2).setVisible(true);
            menu.getItem(1).setVisible(true);
            menu.getItem(0).setVisible(true);
        } else {

            menu.getItem(5).setVisible(false);
            menu.getItem(4).setVisible(false);
            // Outside selection mode only position 3 can appear, and only when a copy or cut list
            // is waiting and no filtered search window is open.
            if (!directories.getSelectedDataForCopy().isEmpty() && !FileOperations.isFilteredSearchWindowOpen)
                menu.getItem(3).setVisible(true);
            else
                menu.getItem(3).setVisible(false);

            menu.getItem(2).setVisible(false);
            menu.getItem(1).setVisible(false);
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    private void rename() {
        // Marked rows become paths stored as selected data, which the rename dialog receives.
        ArrayList<String> selectedFilesPaths = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFilesPaths);
        if (!directories.getSelectedData().isEmpty()) {

            FileOptionDialogs.RenameDialog rd = new FileOptionDialogs.RenameDialog(this, directories.getSelectedData());
            rd.show();

        } else
            Toast.makeText(getApplicationContext(), "Nothing Selected", Toast.LENGTH_LONG).show();


    }

    private void deleteFiles() {
        ArrayList<String> selectedFilesPaths = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFilesPaths);
        if (!directories.getSelectedData().isEmpty()) {
            // Uses the context stored in UtilitiesFunctions, which initFileManager set to this
            // activity.
            FileOptionDialogs.DeleteConfirmationDialog dialog = new FileOptionDialogs.DeleteConfirmationDialog(UtilitiesFunctions.getCurrentContext(), directories.getSelectedData());
            dialog.show();

        } else
            UtilitiesFunctions.showToast("Nothing Selected");
    }


    private void copyFiles() {
        FileOperations.isCut = false; // a copy never deletes its sources
        ArrayList<String> selectedFilesPaths = getMarkedFileAndFolders();

        // The new list replaces any earlier copy list, even when it is empty.
        directories.setSelectedDataForCopy(selectedFilesPaths);
        if (directories.getSelectedDataForCopy().isEmpty())
            Toast.makeText(getApplicationContext(), "Select  Files/Folders To Copy", Toast.LENGTH_SHORT).show();


    }

    /**
     * Paste the items selected for copy into the current open folder
     */

    private void pastSelectedFiles() {

        // The destination is the stack top. Names already present there are collected first: with
        // no conflicts StartCopy runs directly, and any conflict goes to the overwrite-or-skip
        // dialog with the full item list.
        File destinationFolder = new File(directories.getOpenDirectoryStack().peek());
        ArrayList<String> transferItems = directories.getSelectedDataForCopy();
        ArrayList<String> conflicts = FileOperations.checkForExistingFiles(transferItems, destinationFolder);
        if (conflicts.isEmpty()) {
            StartCopy copy = new StartCopy(destinationFolder, transferItems);
            copy.execute();
        } else {
            fileOperations.showOverWriteOrSkipFilesConfirmationDialog(conflicts, transferItems, destinationFolder);
        }
    }

    private void cutSelectedFiles() {

        // Cut fills the same copy list as copy and differs only by the static isCut flag, which is
        // set even when nothing is marked.
        FileOperations.isCut = true;
        ArrayList<String> selectedFilesPaths = getMarkedFileAndFolders();

        directories.setSelectedDataForCopy(selectedFilesPaths);
        if (directories.getSelectedDataForCopy().isEmpty())
            Toast.makeText(getApplicationContext(), "Select  Files/Folders To Cut", Toast.LENGTH_SHORT).show();

    }


    private void showDetailsOfSelectedFiles() {

        ArrayList<String> selectedFilesPaths = getMarkedFileAndFolders();
        // Marked paths are stored as selected data because showDetails reads them from
        // directories.
        directories.setSelectedData(selectedFilesPaths);
        if (directories.getSelectedData().isEmpty())
            Toast.makeText(getApplicationContext(), "Please Select Something", Toast.LENGTH_LONG).show();
        else
            showDetails();
    }

    private void shareSelectedFiles() {
        ArrayList<String> selectedFilesPaths = getMarkedFileAndFolders();
        directories.setSelectedData(selectedFilesPaths);
        // Sharing takes the stored selected paths; an empty selection only shows a toast.
        if (!directories.getSelectedData().isEmpty())
            fileOperations.shareSelectedFiles(directories.getSelectedData());
        else
            UtilitiesFunctions.showToast("Select Something to share");

    }

    private void createNewFolder() {

        // The new folder's parent is the stack top, read here through the openFoldersStack field.
        FileOptionDialogs.CreateFolderDialog createFolderDialog = new FileOptionDialogs.CreateFolderDialog(this, new File(directories.openFoldersStack.peek()));
        createFolderDialog.show();

    }

    private void searchForFiles() {
        // Setting ManualSearch lets the back key later hide the search results and reload the
        // current folder.
        ManualSearch = true;
        // The search starts from the stack top and receives directories and listview; the dialog
        // empties the path list once a word is given.
        FileOptionDialogs.SearchDialog searchDialog = new FileOptionDialogs.SearchDialog(this, new File(directories.getOpenDirectoryStack().peek()), directories, listview);
        searchDialog.show();
    }


    @Override
    /* This is for Option Menu Items */
    public boolean onOptionsItemSelected(MenuItem item) {   // Handle item selection
        // Copy and cut end selection mode at once through refreshListView; the other actions leave
        // the list as it is for their dialogs or tasks.
        switch (item.getItemId()) {
            case R.id.cpy:
                copyFiles();
                refreshListView();
                break;
            case R.id.pst:
                pastSelectedFiles();

                break;
            case R.id.cut:
                cutSelectedFiles();
                refreshListView();
                break;
            case R.id.newfolder:
                createNewFolder();

                break;
            case R.id.rname:

                rename();


                break;

            case R.id.del:
                deleteFiles();
                break;

            case R.id.detail:
                showDetailsOfSelectedFiles();
                break;

            case R.id.search:
                searchForFiles();
                break;

            case R.id.share:
                shareSelectedFiles();
                break;

        }
        return false;
    }

    // --------------- Options Menu Section Ends ---------------//


    // ----------------------- Long Click Section ----------------------------//

    /**
     * Unselect All items in the list
     */
    private void unSelectAllFilesAndFolders() {

        // The adapter's selected index list is emptied and the count label is hidden and blanked.
        listview.getListAdapter().getSelectedFiles().clear();
        listview.getListAdapter().notifyDataSetChanged();
        TextView itemsCount = (TextView) findViewById(R.id.selected_items_count);
        itemsCount.setVisibility(View.GONE);
        itemsCount.setText("");
    }

    /**
     * Select All items in the list
     */

    private void selectAllFilesAndFolders() {
        listview.getListAdapter().selectAllItems();
        TextView itemsCount = (TextView) findViewById(R.id.selected_items_count);
        itemsCount.setVisibility(View.VISIBLE);
        // The count is read after selectAllItems, so seven rows give the label "7 Items".
        itemsCount.setText(String.valueOf(listview.getListAdapter().getSelectedFiles().size()) + " Items");
    }

    /**
     * Select Files according to their types like .doc, .txt etc.
     *
     * @param extTypes list of  types of files to select
     */
    private void selectFilesByType(ArrayList<String> extTypes) {
        // The selection starts empty, so choosing types replaces earlier marks instead of adding
        // to them.
        listview.getListAdapter().getSelectedFiles().clear();
        for (int index = 0; index < directories.getCurrentOpenFolderSubDirectories().size(); index++) {
            // Each row's path is typed through FileOperations.getFileType; a NullPointerException
            // during that lookup skips the entry and the loop continues.
            try {
                if (extTypes.contains(FileOperations.getFileType(directories.getCurrentOpenFolderSubDirectories().get(index))))
                    listview.getListAdapter().getSelectedFiles().add(index);
            } catch (NullPointerException ex) {
            }
        }
        listview.getListAdapter().notifyDataSetChanged();
        TextView itemsCount = (TextView) findViewById(R.id.selected_items_count);
        // The count label is only updated and shown when at least one row matched.
        if (listview.getListAdapter().getSelectedFiles().size() > 0) {
            itemsCount.setVisibility(View.VISIBLE);
            itemsCount.setText(String.valueOf(listview.getListAdapter().getSelectedFiles().size()) + " Items");
        }
    }

    /**
     * This function is called on calculating properties of files. It includes Selected size, folder number, file numbre etc.
     */
    private void showDetails() {
        // Same executor choice as OpenFilterSearchWindow, so counting sizes and items runs on the
        // thread pool from API 11.
        if (Build.VERSION.SDK_INT >= 11)
            new DataProperties(directories.getSelectedData()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            new DataProperties(directories.getSelectedData()).execute();
    }

    /**
     * Get Marked Files and Folders from List VIew
     *
     * @return selected Files and Folders
     */
    private ArrayList<String> getMarkedFileAndFolders() {

        ArrayList<String> selectedFilesPaths = new ArrayList<String>();
        ArrayList<Integer> indexList = listview.getListAdapter().getSelectedFiles();
        // For each selected index, the inner loop finds the same position in the path list, so
        // indexes beyond its size are dropped and the output follows selection order. Example:
        // selected [2, 0] over paths [a, b, c] gives [c, a]. The Integer is unboxed for the
        // comparison, so values are compared, not objects.
        for (int i = 0; i < indexList.size(); i++) {
            for (int j = 0; j < directories.getCurrentOpenFolderSubDirectories().size(); j++) {
                if (indexList.get(i) == j)
                    selectedFilesPaths.add(directories.getCurrentOpenFolderSubDirectories().get(j));
            }
        }
        return selectedFilesPaths;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {      //Long Clicked Listview to Show Options Interface

        // Removing the click listener stops taps from opening folders while rows are being marked;
        // refreshListView puts it back.
        listview.setOnItemClickListener(null);
        CustomListAdapter.isLongClick = true;
        // The redraw lets the adapter show selection controls now that the flag is set.
        listview.getListAdapter().notifyDataSetChanged();
        findViewById(R.id.select_layout).setVisibility(View.VISIBLE);
        return false;
    }

    @Override
    public void onClick(View v) {

        if (v.equals(findViewById(R.id.selection_checkbox))) {
            // The checkbox state after the tap decides between marking every row and clearing all
            // marks.
            if (((CheckBox) (findViewById(R.id.selection_checkbox))).isChecked()) {
                selectAllFilesAndFolders();
            } else {
                unSelectAllFilesAndFolders();
            }
        } else if (findViewById(R.id.advance_select_options).equals(v)) {
            Intent adIntent = new Intent(FileManager.this, AdvanceSelectionDialog.class);
            // Request code 100 is matched in onActivityResult to apply the chosen types.
            startActivityForResult(adIntent, Constants.SELECTION_ACTIVITY);
        }

    }

    /**
     * This will be called From different Activity if resulted ok. it will do Task Accordingly
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constants.SELECTION_ACTIVITY: // for  selected Files
                if (resultCode == Activity.RESULT_OK) {
                    // SELECT_ITEMS holds the types compared against getFileType results in
                    // selectFilesByType.
                    ArrayList<String> selectedFilesCategory = data.getStringArrayListExtra("SELECT_ITEMS");
                    selectFilesByType(selectedFilesCategory);
                }

        }
    }
    // -----------------------Long Click Section Ends ----------------------------//


    // ------------------- AS Tasks SEction ------------------------------------//

    /**
     * Builds the list adapter in the background while a processing dialog is shown,
     * then sets it to the list View.
     */

    public class AdapterSeter extends AsyncTask<File[], Void, CustomListAdapter> {

        /**
         * Processing dialog shown in onPreExecute on the main thread and dismissed in
         * onPostExecute.
         */
        Dialog dialog;
        CustomListView mListView;


        public AdapterSeter(CustomListView listView) {
            mListView = listView;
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

            // Only the first array is used; generateData and the adapter constructor run off the
            // main thread here.
            return new CustomListAdapter(FileManager.this, FileOperations.generateData(params[0]));
        }

        @Override
        protected void onPostExecute(CustomListAdapter adapter) {
            // The dialog is dismissed before the adapter is set, both on the main thread.
            dialog.dismiss();
            mListView.setAdapter(adapter);


        }
    }


    // ------------------- AS Tasks SEction ENds------------------------------------//


}
