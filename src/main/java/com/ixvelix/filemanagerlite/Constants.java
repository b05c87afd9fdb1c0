/*
 * Holds string keys and codes shared between the app's classes.
 */
package com.ixvelix.filemanagerlite;

public class Constants {

    public static final String SETTINGS= "MY_SETTINGS";

    //selection dialog activity related constants
    public static final int SELECTION_ACTIVITY= 100;
    /**
     * Key for the selection list, used both in AdvanceSelectionDialog's saved state and in its
     * result intent.
     */
    public static final String SELECTED_ITEMS= "SELECT_ITEMS";
    public static final String VIDEO= "VIDEO";
    public static final String AUDIO= "AUDIO";
    public static final String COMPRESSED= "COMPRESSED";
    public static final String DIRECTORIES= "DIRECTORIES";
    public static final String PICTURES= "PICTURES";
    public static final String TEXT_FILES= "TEXT FILES";

    //Remind_Ignore
    public static final String REMIND_IGNORE= "IGNORE";


}
