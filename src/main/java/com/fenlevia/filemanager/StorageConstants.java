/*
 * String keys shared across the app: three name storage locations, and six name search categories,
 * which getFileKey returns for matching file extensions.
 */
package com.fenlevia.filemanager;

public class StorageConstants
{
	public static final String DEVICE_STORAGE = "DEVICE_STORAGE";
	public static final String USB_DRIVE = "USB_DRIVE";
	public static final String SD_CARD = "SD_CARD";
	
	public static final String SEARCH_APKS = "APKS";
	public static final String SEARCH_PHOTOS = "PHOTOS";
	public static final String SEARCH_AUDIOS = "AUDIOS";
	public static final String SEARCH_VIDEOS = "VIDEOS";
	public static final String SEARCH_COMPRESSED_FILES = "COMPRESSED_FILES";
	public static final String SEARCH_DOCUMENTS = "DOCUMENTS";
}
