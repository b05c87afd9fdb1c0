/*
 * Holds shared constant keys and labels; SELECTED_ITEMS is the key AdvanceSelectionDialog uses
 * both for its saved state and for the list it returns as a result extra.
 */
package com.fenlevia.filemanager;

public class Constants {
    public static final int SELECTION_ACTIVITY = 100;
    public static final String SELECTED_ITEMS = "SELECT_ITEMS";
    public static final String SETTINGS = "MY_SETTINGS";
    public static final String REMIND_IGNORE = "IGNORE";

    public static final String PICTURES = "PICTURES";
    public static final String AUDIO = "AUDIO";
    public static final String DIRECTORIES = "DIRECTORIES";
    public static final String COMPRESSED = "COMPRESSED";
    public static final String VIDEO = "VIDEO";
    public static final String TEXT_FILES = "TEXT FILES";
}
