/*
 * Holds browsing state: the stack of opened folder paths, the paths listed in the current folder,
 * a general selection and a separate selection kept for copying. The static
 * currentOpenFolderNumber is an index into a file list, which getSubDirectoriesOfParent uses to
 * list the chosen entry.
 */
package com.velderex.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class Directories {

    ArrayList<String> currentOpenFolderSubDirectories = new ArrayList<>();

    Stack<String> openFoldersStack = new Stack<>();

    public Stack<String> getOpenDirectoryStack() {
        return openFoldersStack;
    }

    ArrayList<String> selectedData = new ArrayList<>();
    ArrayList<String> selectedDataForCopy = new ArrayList<>();



    public ArrayList<String> getSelectedDataForCopy() {
        return selectedDataForCopy;
    }
    public void setSelectedDataForCopy(ArrayList<String> selectedData) {
        this.selectedDataForCopy = selectedData;
    }

    public ArrayList<String> getCurrentOpenFolderSubDirectories() {
        return currentOpenFolderSubDirectories;
    }

    public void setCurrentOpenFolderSubDirectories(ArrayList<String> currentOpenFolderSubDirectories) {
        this.currentOpenFolderSubDirectories = currentOpenFolderSubDirectories;
    }

    public void setOpenFoldersStack(Stack openFoldersStack) {
        this.openFoldersStack = openFoldersStack;
    }

    public ArrayList<String> getSelectedData() {
        return selectedData;
    }
    public void setSelectedData(ArrayList<String> selectedData) {
        this.selectedData = selectedData;
    }

    /**
     * Reads the entry at the static index, which must lie inside the list. A directory returns its
     * children (null if they cannot be listed); anything else returns null.
     */
    public File[] getSubDirectoriesOfParent(ArrayList<File> parent ) {

        //if selected file is directory then return its files, else null
        return (parent.get(currentOpenFolderNumber).isDirectory()) ? parent.get(currentOpenFolderNumber).listFiles() : null;
    }

    public static int currentOpenFolderNumber = 0;
}
