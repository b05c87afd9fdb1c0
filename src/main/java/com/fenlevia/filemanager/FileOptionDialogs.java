/*
 * Five nested dialogs for file actions: searching, resolving name clashes before a copy,
 * confirming a delete, renaming, and creating a folder. Each builder registers itself as the click
 * listener of its own buttons, and its onClick acts only on the buttons it checks for. Long work
 * goes to the Search, StartCopy and Delete tasks, while renaming and folder creation touch the
 * disk directly and then call UtilitiesFunctions.updateListView to refresh the list. The copy
 * dialog holds the caller's own lists, so its changes to them are seen by the caller.
 */
package com.fenlevia.filemanager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class FileOptionDialogs {

    /**
     * Asks for a search term, then runs a Search task with the folder, the Directories object and
     * the list view.
     */
    public static class SearchDialog extends Dialog implements View.OnClickListener {
        File searchDirectory;
        Context context;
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
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.search_dialog);
            findViewById(R.id.search).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            EditText text = (EditText) findViewById(R.id.searchText);
            String searchText = text.getText().toString();
            // The dialog is dismissed before any task starts, and an empty term does nothing more.
            dismiss();
            if (searchText.length() > 0) {
                directories.getCurrentOpenFolderSubDirectories().clear(); // the rows to come replace the folder's
                // executeOnExecutor, available from Honeycomb, runs the search on the thread pool
                // rather than on the default serial executor.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    new Search(searchDirectory, directories, listView, searchText).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new Search(searchDirectory, directories, listView, searchText).execute();
                }
            }
        }
    }

    /**
     * Shown when copy targets already exist. Overwrite deletes each clashing target and then
     * copies every source, Skip drops the clashing sources and copies the rest, and Cancel copies
     * nothing. Because setCancelable(false) stops the back key from closing it, one of the three
     * buttons must be chosen.
     */
    public static class CopyConfirmationDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
        ArrayList<String> existingFiles;
        ArrayList<String> sourceFiles;
        File destinationFolder;

        public CopyConfirmationDialog(Context context, ArrayList<String> existingFiles, ArrayList<String> sourceFiles, File destinationFolder) {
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
         * Builds one TextView per path, showing only the last name, inside a vertical layout
         * wrapped in a ScrollView so that a long list can scroll.
         */
        public ScrollView getPopulatedScrollView(ArrayList<String> files) {
            TextView[] textView = new TextView[files.size()];
            ScrollView view = new ScrollView(UtilitiesFunctions.getCurrentContext());
            LinearLayout layout = new LinearLayout(UtilitiesFunctions.getCurrentContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            for (int i = 0; i < files.size(); i++) {
                textView[i] = new TextView(UtilitiesFunctions.getCurrentContext());
                textView[i].setText(new File(files.get(i)).getName());
                layout.addView(textView[i], ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            view.addView(layout);
            return view;
        }

        /**
         * Deletes depth first, because File.delete fails on a folder that still has children.
         */
        private void deleteAllFiles(File file) {
            File[] files = file.listFiles();
            // A plain file has no children and is deleted directly below
            if (files != null) {
                for (File file1 : files) {
                    if (file1.isFile()) {
                        file1.delete();
                    } else {
                        deleteAllFiles(file1);
                        file1.delete();
                    }
                }
            }
            file.delete();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                // Conflicting targets are deleted before the copy runs, so a failed copy leaves
                // those targets gone; a target that is its own source is kept.
                for (String extFile : existingFiles) {
                    File newFile = new File(extFile);
                    File newFile1 = new File(destinationFolder.getAbsolutePath() + File.separator + newFile.getName());
                    if (!newFile1.equals(newFile))
                        deleteAllFiles(newFile1);
                }
                // Cleared so that the shared list no longer reports these clashes.
                existingFiles.clear();
                new StartCopy(destinationFolder, sourceFiles).execute();
            } else if (which == AlertDialog.BUTTON_NEGATIVE) {
                // remove(Object) matches by string equality; checkForExistingFiles builds
                // existingFiles from the same source strings, so every clashing path is found.
                for (int i = 0; i < existingFiles.size(); i++) {
                    sourceFiles.remove(existingFiles.get(i));
                }
                existingFiles.clear();
                UtilitiesFunctions.showToast("Clear the Existing Array List");
                // When every source is skipped there is nothing to copy, and no task is started.
                if (!sourceFiles.isEmpty()) {
                    new StartCopy(destinationFolder, sourceFiles).execute();
                }
            }
        }
    }

    /**
     * Confirms deleting the selected paths: YES hands the whole list to a single Delete task, and
     * NO does nothing.
     */
    public static class DeleteConfirmationDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
        ArrayList<String> selectedFiles;

        public DeleteConfirmationDialog(Context context, ArrayList<String> files) {
            super(context);
            selectedFiles = files;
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
                    // The list is wrapped in a one-element array because executeOnExecutor takes
                    // the task's parameters as varargs after the executor.
                    new Delete().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new ArrayList[]{selectedFiles});
                } else {
                    new Delete().execute(selectedFiles);
                }
            }
        }
    }

    /**
     * Renames the selection to one name. With a single entry the field starts with its current
     * name; otherwise the field is empty and shows a hint.
     */
    public static class RenameDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
        ArrayList<String> selectedFiles;
        EditText inputField;

        public RenameDialog(Context context, ArrayList<String> files) {
            super(context);
            selectedFiles = files;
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
            if (selectedFiles.size() == 1) {
                inputField.setText(new File(selectedFiles.get(0)).getName());
            } else {
                inputField.setHint("Rename All Selected Files");
            }
        }

        /**
         * Entry i keeps its parent folder and takes newName, with "(i)" added to every entry after
         * the first and a file's extension from getFileExt kept. Renaming "a.txt", "b.TXT" and
         * folder "c" to "x" gives "x.txt", "x(1).txt" and "x(2)".
         */
        private static void renameFiles(ArrayList<String> selectedFiles, String newName) {
            for (int i = 0; i < selectedFiles.size(); i++) {
                File currentFile = new File(selectedFiles.get(i));
                if (currentFile.isDirectory()) {
                    if (i == 0) {
                        File newFile = new File(FileOperations.getFilePath(currentFile.getAbsolutePath()) + newName);
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    } else {
                        File newFile = new File(FileOperations.getFilePath(currentFile.getAbsolutePath()) + newName + "(" + i + ")");
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    }
                } else {
                    if (i == 0) {
                        File newFile = new File(FileOperations.getFilePath(currentFile.getAbsolutePath()) + newName + FileOperations.getFileExt(currentFile.getAbsolutePath()));
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    } else {
                        File newFile = new File(FileOperations.getFilePath(currentFile.getAbsolutePath()) + newName + "(" + i + ")" + FileOperations.getFileExt(currentFile.getAbsolutePath()));
                        new File(selectedFiles.get(i)).renameTo(newFile);
                    }
                }
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String newName = inputField.getText().toString();
            // Each entry's real target, with its number and a file's extension, is checked for a
            // clash before renaming.
            File newFile = null;
            // After the loop, newFile is the first target that already exists, or the last target
            // when none exists, so the check below reports the first clash.
            for (int i = 0; i < selectedFiles.size(); i++) {
                String path = selectedFiles.get(i);
                newFile = new File(FileOperations.getFilePath(path) + newName + (i == 0 ? "" : "(" + i + ")")
                        + (new File(path).isDirectory() ? "" : FileOperations.getFileExt(path)));
                if (newFile.exists())
                    break;
            }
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

    /**
     * Creates a folder with the name the user enters, inside the open folder; the field starts as
     * "New Folder".
     */
    public static class CreateFolderDialog extends AlertDialog.Builder implements DialogInterface.OnClickListener {
        private EditText inputField;
        private File currentOpenDirectory;

        public CreateFolderDialog(Context context, File currentFolder) {
            super(context);
            currentOpenDirectory = currentFolder;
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
         * Any existing entry with that name, file or folder, counts as a clash. An empty name
         * makes the path the open folder itself, which exists, so the message names that folder.
         * The list is refreshed whether or not mkdir succeeds.
         */
        private void makeNewFolder(File currentOpenDirectory, String newFolderName) throws FolderAlreadyExistsException {
            File folder = new File(currentOpenDirectory.getAbsolutePath() + File.separator + newFolderName);
            if (folder.exists()) {
                throw new FolderAlreadyExistsException("Folder " + folder.getAbsolutePath() + " Already Exists");
            } else {
                folder.mkdir();
                UtilitiesFunctions.updateListView();
            }
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == AlertDialog.BUTTON_POSITIVE) {
                try {
                    makeNewFolder(currentOpenDirectory, inputField.getText().toString());
                } catch (FolderAlreadyExistsException ex) {
                    UtilitiesFunctions.showToast(ex.getMessage());
                }
            }
        }
    }
}
