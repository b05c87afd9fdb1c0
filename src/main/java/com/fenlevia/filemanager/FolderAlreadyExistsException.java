/*
 * A checked exception carrying the message shown when a new folder's name is already taken.
 */
package com.fenlevia.filemanager;

public class FolderAlreadyExistsException extends Exception {

    public FolderAlreadyExistsException(String message) {
        super(message);
    }
}
