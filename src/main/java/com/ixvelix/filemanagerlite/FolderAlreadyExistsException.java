/*
 * Checked exception carrying the message shown when a folder to be created already exists.
 */
package com.ixvelix.filemanagerlite;

public class FolderAlreadyExistsException extends Exception {
	public FolderAlreadyExistsException(String Message)
	{
		super(Message);
	}
}
