/*
 * Holds the browser's navigation and selection state: the stack of open folder paths, the current
 * folder's listing, the paths selected for an action and the paths held for copying. Getters
 * return the live collections, so callers change this state through them. The static
 * currentOpenFolderNumber indexes the file list passed to getSubDirectoriesOfParent.
 */
package com.fenlevia.filemanager;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class Directories {
    /**
     * Static, so it is shared by every instance.
     */
    public static int currentOpenFolderNumber;
    ArrayList<String> currentOpenFolderSubDirectories = new ArrayList<>();
    Stack<String> openFoldersStack = new Stack<>();
    ArrayList<String> selectedData = new ArrayList<>();
    ArrayList<String> selectedDataForCopy = new ArrayList<>();

    public Stack<String> getOpenDirectoryStack() {
        return openFoldersStack;
    }

    public ArrayList<String> getSelectedDataForCopy() {
        return selectedDataForCopy;
    }

    public void setSelectedDataForCopy(ArrayList<String> selectedDataForCopy) {
        this.selectedDataForCopy = selectedDataForCopy;
    }

    public ArrayList<String> getCurrentOpenFolderSubDirectories() {
        return currentOpenFolderSubDirectories;
    }

    public void setCurrentOpenFolderSubDirectories(ArrayList<String> folderSubDirectories) {
        this.currentOpenFolderSubDirectories = folderSubDirectories;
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

    public File[] getSubDirectoriesOfParent(ArrayList<File> parent) {
        // Returns null when the entry at that index is not a directory; listFiles can also return
        // null on an I/O error, and an out-of-range index throws.
        return (parent.get(currentOpenFolderNumber).isDirectory()) ? parent.get(currentOpenFolderNumber).listFiles() : null;
    }


}
