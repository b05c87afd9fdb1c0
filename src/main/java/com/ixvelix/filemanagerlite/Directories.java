/*
 * Holds the browser's navigation and selection state: a stack of open folder paths, the current
 * folder's entries, and separate lists for selected paths and for paths picked for copying. A
 * static index chooses which entry of a given file list getSubDirectoriesOfParent opens.
 */
package com.ixvelix.filemanagerlite;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

public class Directories {
    /**
     * Static, so one index is shared by every Directories instance.
     */
    public static int currentOpenFolderNumber = 0;


    //DataStructures
    Stack<String> openFoldersStack = new Stack<>();
    ArrayList<String> currentOpenFolderSubDirectories = new ArrayList<>();
    ArrayList<String> selectedData = new ArrayList<>();
    ArrayList<String> selectedDataForCopy = new ArrayList<>();

    public Stack<String> getOpenDirectoryStack(){return openFoldersStack;}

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
        currentOpenFolderSubDirectories = folderSubDirectories;
    }

    /**
     * Raw Stack parameter, so the compiler does not check that it holds strings.
     */
    public void setOpenFoldersStack(Stack openFoldersStack) {
        this.openFoldersStack = openFoldersStack;
    }

    public ArrayList<String> getSelectedData() {
        return selectedData;
    }

    public void setSelectedData(ArrayList<String> selectedData) {
        this.selectedData = selectedData;
    }

    public File[] getSubDirectoriesOfParent(ArrayList<File> parent){
        // Returns null when the indexed entry is a file, and listFiles itself returns null for an
        // unreadable directory; an index past the end of the list throws.
        return (parent.get(currentOpenFolderNumber).isDirectory() ? parent.get(currentOpenFolderNumber).listFiles() : null);
    }

}
