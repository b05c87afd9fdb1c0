package com.velderex.filemanager;

/**
 * Checked exception carrying the message CreateFolderDialog shows when the folder exists.
 */
public class FolderAlreadyExistsException extends Exception{

    public FolderAlreadyExistsException(String string){
        super(string);
    }
}
