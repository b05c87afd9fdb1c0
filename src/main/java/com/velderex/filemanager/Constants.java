/*
 * Shared values: the request code for the selection screen, category names, an ignore marker, the
 * key under which selected items travel in intents and saved state, and a settings name.
 */
package com.velderex.filemanager;

public class Constants {
    public static final int SELECTION_ACTIVITY = 100;

    public static final String REMIND_IGNORE = "IGNORE";

    public static final String VIDEO = "VIDEO";
    public static final String AUDIO = "AUDIO";
    public static final String DIRECTORIES = "DIRECTORIES";
    public static final String PICTURES = "PICTURES";
    public static final String COMPRESSED = "COMPRESSED";
    public static final String TEXT_FILES = "TEXT FILES";


    public static  final String SELECTED_ITEMS = "SELECT_ITEMS";
    public static final String SETTINGS = "MY_SETTINGS";
}
