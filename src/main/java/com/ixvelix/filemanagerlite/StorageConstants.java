/*
 * String keys for storage locations and for the file categories that getFileKey in
 * UtilitiesFunctions returns for recognised extensions.
 */
package com.ixvelix.filemanagerlite;

public class StorageConstants {
    public static final  String DEVICE_STORAGE="DEVICE_STORAGE";
    public static final  String SD_CARD ="SD_CARD";
    public static final  String USB_DRIVE="USB_DRIVE";
    public static final  String SEARCH_PHOTOS="PHOTOS";
    public static final  String SEARCH_DOCUMENTS="DOCUMENTS";
    public static final  String SEARCH_AUDIOS="AUDIOS";
    public static final  String SEARCH_VIDEOS="VIDEOS";
    public static final  String SEARCH_APKS="APKS";
    public static final  String SEARCH_COMPRESSED_FILES="COMPRESSED_FILES";
}
