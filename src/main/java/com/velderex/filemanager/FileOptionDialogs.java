/*
 * Dialogs for the search, copy-conflict, delete, rename and new-folder actions. Each
 * AlertDialog.Builder subclass sets its title, view and buttons in its constructor and registers
 * itself as the button listener, so a caller only calls show() and the work happens in onClick.
 * Search and Delete run on the AsyncTask thread pool from Honeycomb on, while StartCopy runs
 * through plain execute(). Rename and new-folder change the disk directly on the UI thread and
 * then call UtilitiesFunctions.updateListView() to refresh the list.
 */
package com.velderex.filemanager;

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
     * A plain Dialog with a custom layout and no title bar; only its search button is wired to
     * onClick.
     */
    public static class SearchDialog extends Dialog implements View.OnClickListener {

        Context context;
        File searchDirectory;
        Directories directories;
        CustomListView listView;

        public SearchDialog(Context context, File searchDirectory, Directories directories, CustomListView listView) {
            super(context);
            this.context = context;
            this.searchDirectory = searchDirectory;
            this.directories = directories;
            this.listView = listView;
            initDialog();
        }

        private void initDialog() {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.search_dialog);
            findViewById(R.id.search).setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The text is read before dismiss() so the entry is still available when the search
            // starts.
            String text = ((EditText) findViewById(R.id.searchText)).getText().toString();
            dismiss();
            if (text.length() > 0) {
                // Empty text does nothing: it neither clears the list nor starts a search.
                directories.getCurrentOpenFolderSubDirectories().clear(); // the rows to come replace the folder's
                // executeOnExecutor needs API 11; on the thread pool the search runs alongside
                // other tasks instead of waiting in the serial queue that execute() uses.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new Search(searchDirectory, directories, listView, text).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else
                    new Search(searchDirectory, directories, listView, text).execute();
            }
        }
    }

    /**
     * Not cancelable and lists only the names that clash; Cancel (the neutral button) falls
     * through onClick, so nothing is deleted or copied.
     */
    public static class CopyConfirmationDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
        ArrayList<String> existingFiles;
        ArrayList<String> sourceFiles;
        File destinationFolder;

        public CopyConfirmationDialog(Context context, ArrayList<String> existingFiles, ArrayList<String> sourceFiles,
                                      File destinationFolder) {
            super(context);
            this.existingFiles = existingFiles;
            this.sourceFiles = sourceFiles;
            this.destinationFolder = destinationFolder;
            initDialog();
        }

        private void initDialog() {
            setTitle("Warning!");
            setMessage("Following Files/Folders Already Exists Proceed With Caution");
            setCancelable(false);
            ScrollView scrollView = getPopulatedScrollView(existingFiles);
            setView(scrollView);
            setPositiveButton("OverWrite", this);
            setNegativeButton("Skip", this);
            setNeutralButton("Cancel", this);
        }

        /**
         * One TextView per name in a vertical layout inside a ScrollView, so a long list stays
         * scrollable; the views are built with the global context, not the builder's.
         */
        public ScrollView getPopulatedScrollView(ArrayList<String> files) {
            TextView[] textView = new TextView[files.size()];
            ScrollView scrollView = new ScrollView(UtilitiesFunctions.getCurrentContext());
            LinearLayout innerLayout = new LinearLayout(UtilitiesFunctions.getCurrentContext());
            innerLayout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < files.size(); i++) {
                textView[i] = new TextView(UtilitiesFunctions.getCurrentContext());
                textView[i].setText(new File(files.get(i)).getName());
                innerLayout.addView(textView[i], LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            scrollView.addView(innerLayout);
            return scrollView;
        }

        /**
         * Depth-first: the children go before their parent, because File.delete fails on a
         * non-empty directory; each delete result is ignored.
         */
        private void deleteAllFiles(File file) {
            File[] files = file.listFiles();
            // listFiles() is null when the existing entry is a plain file
            if (files != null) {
                for (File f : files) {
                    if (f.isFile()) {
                        f.delete();
                    } else {
                        deleteAllFiles(f);
                        f.delete();
                    }
                }
            }
            file.delete();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            File file;
            // Overwrite deletes every clashing target and then copies all sources, including the
            // ones that had clashed.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                for (String files : existingFiles) {
                    //New File Which Needs To Be Deleted Fist
                    file = new File(files);
                    // The target is built from the source's name, matching how
                    // checkForExistingFiles found it; a target that is its own source is kept.
                    File deleteFile = new File(destinationFolder.getAbsolutePath() + File.separator + file.getName());
                    if (!deleteFile.equals(file))
                        deleteAllFiles(deleteFile);
                }
                // existingFiles and sourceFiles are the caller's lists, so clearing or removing
                // here changes them for the caller as well.
                existingFiles.clear();
                new StartCopy(destinationFolder, sourceFiles).execute();
            } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                for (int i = 0; i < existingFiles.size(); i++) {
                    // Removal matches path strings, which works because existingFiles holds the
                    // same source paths that came from sourceFiles.
                    sourceFiles.remove(existingFiles.get(i));
                }
                existingFiles.clear();
                UtilitiesFunctions.showToast("Clear the Existing Array List");
                // When every source clashed, Skip leaves nothing to copy and no task is started.
                if (!sourceFiles.isEmpty())
                    new StartCopy(destinationFolder, sourceFiles).execute();
            }
        }
    }

    /**
     * YES passes the whole selected list as the Delete task's single parameter; NO only closes the
     * dialog.
     */
    public static class DeleteConfirmationDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

        ArrayList<String> selectedFiles;

        public DeleteConfirmationDialog(Context context, ArrayList<String> selectedFiles) {
            super(context);
            this.selectedFiles = selectedFiles;
            initDialog();
        }

        private void initDialog() {
            setTitle("Delete");
            setMessage("Are You Sure You Want To Delete");
            setPositiveButton("YES", this);
            setNegativeButton("NO", this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new Delete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, selectedFiles);
                } else
                    new Delete().execute(selectedFiles);
            }
        }
    }

    /**
     * One input field names every selected entry; onClick checks for clashes before renameFiles
     * changes anything.
     */
    public static class RenameDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

        EditText inputField;
        ArrayList<String> selectedFiles;

        public RenameDialog(Context context, ArrayList<String> selectedFiles) {
            super(context);
            this.selectedFiles = selectedFiles;
            initListener();
            initDialogView();
        }

        private void initListener() {
            setPositiveButton("Rename", this);
            setNegativeButton("Cancel", this);
        }

        private void initDialogView() {
            setTitle("Rename");
            setMessage("Enter the name for new File/Folder");
            inputField = new EditText(UtilitiesFunctions.getCurrentContext());
            setView(inputField);
            // With one selection the field is filled with its current name, extension included;
            // with several it stays empty and shows a hint.
            if (selectedFiles.size() == 1) {
                inputField.setText(new File(selectedFiles.get(0)).getName());
            } else
                inputField.setHint("Rename All Selected Files");
        }

        /**
         * With the name "pic" and the selection [/a/x.jpg, /a/y.png, /a/dir], the results are
         * /a/pic.jpg, /a/pic(1).png and /a/pic(2).
         */
        private static void renameFiles(ArrayList<String> selectedFiles, String newName) {
            File fileToBeEdit;
            // Files keep their extension; every entry after the first gets "(index)" appended to the name
            for (int i = 0; i < selectedFiles.size(); i++) {
                fileToBeEdit = new File(selectedFiles.get(i));
                if (fileToBeEdit.isDirectory()) {
                    if (i == 0) {
                        File newFile = new File(FileOperations.getFilePath(fileToBeEdit.getAbsolutePath()) + newName);
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    } else {
                        File newFile = new File(FileOperations.getFilePath(fileToBeEdit.getAbsolutePath()) + newName + "(" + i + ")");
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    }
                } else {
                    if (i == 0) {
                        File newFile = new File(FileOperations.getFilePath(fileToBeEdit.getAbsolutePath()) + newName + FileOperations.getFileExt(fileToBeEdit.getAbsolutePath()));
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    } else {
                        File newFile = new File(FileOperations.getFilePath(fileToBeEdit.getAbsolutePath()) + newName + "(" + i + ")" + FileOperations.getFileExt(fileToBeEdit.getAbsolutePath()));
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    }
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            String newName = inputField.getText().toString();
            // Each entry's real target, with its index and a file's extension, is checked for a
            // clash; renameTo's result is ignored.
            File newFile = null;
            for (int i = 0; i < selectedFiles.size(); i++) {
                String path = selectedFiles.get(i);
                newFile = new File(FileOperations.getFilePath(path) + newName + (i == 0 ? "" : "(" + i + ")")
                        + (new File(path).isDirectory() ? "" : FileOperations.getFileExt(path)));
                // Stops at the first clash so newFile names it for the toast; when nothing
                // clashes, newFile is the last candidate and exists() is false.
                if (newFile.exists())
                    break;
            }
            // The clash check above runs for both buttons, but only Rename acts on it.
            if (which == AlertDialog.BUTTON_POSITIVE) {
                if (newFile.exists()) {
                    UtilitiesFunctions.showToast(newFile.getName() + " Already Exists");
                } else {
                    renameFiles(selectedFiles, newName);
                    UtilitiesFunctions.updateListView();
                }
            }
        }

    }

    public static class CreateFolderDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {

        private File currentOpenDirectory;
        private EditText inputField;

        public CreateFolderDialog(Context context, File currentFolder) {
            super(context);
            this.currentOpenDirectory = currentFolder;
            setPositiveButton("Create", this);
            createDialogView();
            initClickListener();
        }

        private void initClickListener() {
            setPositiveButton("Create", this);
            setNegativeButton("Cancel", this);
        }

        private void createDialogView() {
            inputField = new EditText(UtilitiesFunctions.getCurrentContext());
            setTitle("New Folder");
            setMessage("Enter Name For The New Folder");
            inputField.setText("New Folder");
            setView(inputField);
        }

        /**
         * Any existing entry with that name, file or folder, raises the exception that onClick
         * shows as a toast; otherwise mkdir creates a single level and the list is refreshed.
         */
        private void makeNewFolder(File currentOpenDirectory, String newFolderName) throws FolderAlreadyExistsException {
            File newFolder = new File(currentOpenDirectory.getAbsolutePath() + File.separator + newFolderName);
            if (!newFolder.exists()) {
                newFolder.mkdir();
                UtilitiesFunctions.updateListView();
            } else throw new FolderAlreadyExistsException("Folder " + newFolder.getAbsolutePath() + " Already Exists");
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                try {
                    makeNewFolder(currentOpenDirectory, inputField.getText().toString());
                } catch (FolderAlreadyExistsException e) {
                    UtilitiesFunctions.showToast(e.getMessage());
                }
            }
        }
    }

}
