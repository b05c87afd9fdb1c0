/*
 * Helpers behind a file manager's lists and actions: they build rows for a folder's visible
 * entries, pick icons and categories from file extensions, measure and count selections by
 * recursing into folders, and open or share files through intents. Sizes are kept in kilobytes,
 * each file adding its byte length divided by 1024, and calculateFileSize labels a total as KB, MB
 * or GB. The static helpers reach Android through UtilitiesFunctions.getCurrentContext(), while
 * sharing and the overwrite dialog use the context given to the constructor. Names starting with a
 * dot are left out of the rows and the path lists.
 */
package com.fenlevia.filemanager;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class FileOperations {

    /**
     * Used only by the instance methods: the share chooser, the toast and the overwrite dialog.
     */
    private Context context;

    public FileOperations(Context mContext) {
        this.context = mContext;
    }

    public static boolean isCut = false;
    public static boolean isFilteredSearchWindowOpen = false;

    /**
     * Each file's size is divided in integer arithmetic before it is added, so a 1500-byte file
     * adds 1 KB and a 900-byte file adds 0.
     */
    private static double getDirectorySize(File directory) {
        double totalFileSize = 0;
        // listFiles() is called again on every pass and every access, so each step rereads the
        // directory. A null result, from an unreadable folder or a non-directory, counts as empty.
        if (directory.listFiles() == null)
            return 0;
        for (int i = 0; i < directory.listFiles().length; i++) {
            if (directory.listFiles()[i].isFile()) {
                totalFileSize += directory.listFiles()[i].length() / 1024;
            } else {
                totalFileSize += getDirectorySize(directory.listFiles()[i]);
            }
        }

        return totalFileSize;
    }

    /**
     * The first pass only reads the dimensions, because inJustDecodeBounds leaves the pixels
     * undecoded; a caught IOException leaves the result null.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HEIGHT) {
        Bitmap b = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HEIGHT = HEIGHT;
            // Largest power-of-two sample size that keeps both dimensions at or above the required size
            int scale = 1;
            // For a 4000x3000 image with 500x500 required, the halves are 2000 and 1500 at scale
            // 1, then 1000 and 750 at scale 2, so scale reaches 4; there 375 < 500 stops the loop,
            // and the image is decoded at about 1000x750.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
                    && o.outHeight / scale / 2 >= REQUIRED_HEIGHT)
                scale *= 2;

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            // A new stream is opened because the first one has already been consumed and closed.
            // A missing file returns null.
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Makes one row per visible entry, in array order: folders show the folder icon and the count
     * of their direct children, files show the icon from getFileIcon and "File", and image files
     * also carry their absolute path. Dot names, and entries that are neither file nor folder,
     * give no row.
     */
    public static ArrayList<ListModel> generateData(File[] name) {
        ArrayList<ListModel> models = new ArrayList<ListModel>();
        for (File aName : name) {
            if (aName.isDirectory()) {
                if (!aName.getName().startsWith(".")) {
                    // listFiles() returns null for an unreadable folder, which shows "0 items".
                    File[] files = aName.listFiles();
                    Drawable icon = FileOperations.getIconFromResources(R.drawable.folder);
                    models.add(new ListModel(icon, aName.getName(), (files == null ? 0 : files.length) + " items"));
                }
            } else if (aName.isFile()) {
                if (!aName.getName().startsWith(".")) {
                    if (isImageFile(aName.getName())) {
                        models.add(new ListModel(FileOperations.getFileIcon(aName), aName.getAbsolutePath(), aName.getName(), "File"));
                    } else {
                        models.add(new ListModel(FileOperations.getFileIcon(aName), aName.getName(), "File"));
                    }
                }
            }
        }
        return models;
    }

    /**
     * Context.getDrawable(int) exists only from API 21; older devices throw NoSuchMethodError and
     * use Resources.getDrawable(int) instead.
     */
    @TargetApi(21)
    public static Drawable getIconFromResources(int icon) {
        Drawable drawable = null;
        try {
            drawable = UtilitiesFunctions.getCurrentContext().getDrawable(icon);
        } catch (NoSuchMethodError e) {
            drawable = UtilitiesFunctions.getCurrentContext().getResources().getDrawable(icon);
        }
        return drawable;
    }

    /**
     * The suffix test ignores case, so "Photo.JPG" counts as an image.
     */
    public static boolean isImageFile(String fileName) {
        return (fileName.toLowerCase().endsWith(".png")
                || fileName.toLowerCase().endsWith(".jpeg")
                || fileName.toLowerCase().endsWith(".jpg")
                || fileName.toLowerCase().endsWith(".gif"));
    }

    /**
     * Returns the icon of the app that would open this file. The MIME type is looked up from the
     * file extension. If the extension is unknown, or no app handles that type, text/plain is used
     * instead. Any failure falls back to the apk drawable; no toast, as the lists call this on
     * worker threads.
     */
    public static Drawable getFileIcon(File file) {
        Drawable image = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String url = file.toString();
        String fileName = "text/plain";
        try {
            // substring(1) drops the leading dot from getFileExt; with no extension it throws on
            // "" and text/plain stays.
            fileName = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(url).substring(1));
        } catch (java.lang.StringIndexOutOfBoundsException e) {
            fileName = "text/plain";
        }
        if (fileName == null) fileName = "text/plain";
        intent.setDataAndType(Uri.fromFile(file), fileName);
        PackageManager pm = UtilitiesFunctions.getCurrentContext().getPackageManager();
        // A null here, even after the text/plain retry, makes the icon lookup below throw and fall
        // back to the apk drawable.
        ResolveInfo mInfo = pm.resolveActivity(intent, 0);
        if (mInfo == null) {
            fileName = "text/plain";
            intent.setDataAndType(Uri.fromFile(file), fileName);
            mInfo = pm.resolveActivity(intent, 0);
        }
        try {
            // An application icon that is not a bitmap fails the cast in resize and takes the same
            // fallback.
            image = resize(pm.getApplicationIcon(mInfo.activityInfo.applicationInfo));
        } catch (Exception e) {
            Bitmap bitmap = BitmapFactory.decodeResource(UtilitiesFunctions.getCurrentContext().getResources(), R.drawable.apk);
            image = new BitmapDrawable(UtilitiesFunctions.getCurrentContext().getResources(), bitmap);
        }
        return image;
    }

    /*****
     * Return the icon scaled to 50x50 as a Drawable *
     *****/
    private static Drawable resize(Drawable image) {
        // The scale ignores aspect ratio and is unfiltered, so a 96x48 icon becomes a stretched
        // 50x50.
        Bitmap b = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 50, 50, false);
        return new BitmapDrawable(UtilitiesFunctions.getCurrentContext().getResources(), bitmapResized);
    }

    /**
     * Only the folder test reads the disk; every other check matches the name, images first, so a
     * missing "Clip.MP4" still gives "VIDEO" and an extension on none of the lists gives null.
     */
    public static String getFileType(String fileName) {
        String file = fileName.toLowerCase();
        // The folder test keeps the given case, since the lower-cased path could name another
        // entry on a case-sensitive file system.
        File newFile = new File(fileName);
        if (newFile.isDirectory()) {
            return "DIRECTORIES";
        } else {
            if (FileOperations.isImageFile(file)) {
                return "PICTURES";
            }
            if ((file.endsWith(".mp3") || file.endsWith(".ogg") || file.endsWith(".wav") || file.endsWith(".aac"))) {
                return "AUDIO";
            }
            if (file.endsWith(".mp4") || file.endsWith(".3gp") || file.endsWith(".mkv") || file.endsWith(".flv")) {
                return "VIDEO";
            }
            if (file.endsWith(".zip") || file.endsWith(".tar") || file.endsWith(".rar")) {
                return "COMPRESSED";
            }
            if (file.endsWith(".doc") || file.endsWith(".txt") || file.endsWith(".text") || file.endsWith(".docx") || file.endsWith(".ppt") || file.endsWith(".rtf")) {
                return "TEXT FILES";
            }
        }
        return null;

    }

    /**
     * The total is in kilobytes; a missing path adds 0, because File.length() returns 0 for it.
     */
    public static double getSelectedFilesSize(ArrayList<String> selectedFiles) {
        double size = 0.0;
        for (String file : selectedFiles) {
            if (new File(file).isDirectory()) {
                size += FileOperations.getDirectorySize(new File(file));
            } else {
                size += new File(file).length() / 1024;
            }
        }
        return size;
    }

    /**
     * "/sdcard/Music/a.mp3" gives "/sdcard/Music/". The scan stops before index 0, so a path with
     * no slash, or with only a leading one as in "/a", gives null.
     */
    public static String getFilePath(String string) {
        String result = null;
        String text = string;
        for (int i = text.length() - 1; i > 0; i--) {
            if (text.charAt(i) == '/') {
                result = text.substring(0, i + 1);
                break;
            }
        }
        return result;
    }

    /**
     * The input is in kilobytes, and units switch at 1000, not 1024: 1536 gives mb = 1.5 and reads
     * "1.5 MB", while 999 reads "999.0 KB".
     */
    public static String calculateFileSize(double size) {
        String fileSizeExt = null;
        double kb = size;
        double mb = kb / 1024;
        double gb = mb / 1024;
        double sizes = 0.0;
        if (kb < 1000) {
            sizes = kb;
            fileSizeExt = "KB";
        } else if (mb < 1000) {
            sizes = mb;
            fileSizeExt = "MB";
        } else {
            sizes = gb;
            fileSizeExt = "GB";
        }

        BigDecimal decimal = new BigDecimal(sizes);
        // Rounds half-up to three decimals, and doubleValue then drops trailing zeros, so 1.23456
        // prints as "1.235".
        decimal = decimal.setScale(3, BigDecimal.ROUND_HALF_UP);
        sizes = decimal.doubleValue();
        return sizes + " " + fileSizeExt;
    }

    /**
     * Refills the caller's directory list with the absolute paths of the visible entries, in the
     * order that sortFilesAndFolder returns; the returned array still holds the dot-named entries
     * that the list leaves out.
     */
    public static File[] loadFolders(File f, ArrayList<String> directory) {
        File[] dirs = f.listFiles();
        dirs = UtilitiesFunctions.sortFilesAndFolder(dirs);
        directory.clear();
        for (File file : dirs) {
            if (!file.getName().startsWith(".")) {
                directory.add(file.getAbsolutePath());
            }
        }

        return dirs;
    }

    /**
     * A query after "?" and anything from "%" on are cut, so "/m/Clip.MP4?x=1" gives ".mp4".
     * "/a.b/readme" gives "" because its tail after the last dot, ".b/readme", holds a slash.
     */
    public static String getFileExt(String url) {
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return "";
        } else {
            String ext = url.substring(url.lastIndexOf("."));

            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }

            // a dot in a parent folder's name is no extension of the file
            if (ext.indexOf("/") > -1) {
                ext = "";
            }
            ext = ext.toLowerCase();
            return ext;
        }
    }

    /**
     * Any folder in the selection blocks the whole share. A single MIME type, taken from the first
     * file's extension, covers every file, and the files go as file Uris in EXTRA_STREAM.
     */
    public void shareSelectedFiles(ArrayList<String> selectedData) {
        if (containFiles(selectedData)) {
            Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // A first file with no extension gives no type.
            String fileName = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(selectedData.get(0).toString()).replace(".", ""));
            share.setType(fileName);
            ArrayList<Uri> filesToShare = new ArrayList<Uri>();
            for (String file : selectedData) {
                filesToShare.add(Uri.fromFile(new File(file)));
            }
            share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToShare);
            context.startActivity(Intent.createChooser(share, "Chose Where To Share"));
        } else {
            showToast("Cannot Share Directories");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * An empty list, or one holding only missing paths, gives true.
     */
    private boolean containFiles(ArrayList<String> files) {
        for (String file : files) {
            if (new File(file).isDirectory()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts the selected folders plus every folder nested in them, so A holding B holding C gives
     * 3.
     */
    public static int getTotalDirectories(ArrayList<String> files) {
        int totalFolders = 0;
        for (String file : files) {
            if (new File(file).isDirectory()) {
                totalFolders++;
                totalFolders += getTotalDirectoriesInDirectory(new File(file));
            }
        }
        return totalFolders;
    }

    private static int getTotalDirectoriesInDirectory(File files) {
        int totalFolders = 0;
        File[] children = files.listFiles();
        // an unreadable folder holds none that can be counted
        if (children == null)
            return 0;
        for (File file : children) {
            if (file.isDirectory()) {
                totalFolders++;
                totalFolders += getTotalDirectoriesInDirectory(file);
            }
        }
        return totalFolders;
    }

    /**
     * Matches by name only, so /x/a.txt and /y/a.txt both clash with dest/a.txt.
     */
    public static ArrayList<String> checkForExistingFiles(ArrayList<String> sourceFiles, File destinationFolder) {
        ArrayList<String> existingFiles = new ArrayList<String>();
        for (String sor : sourceFiles) {
            File newFile = new File(destinationFolder.getAbsolutePath() + File.separator + new File(sor).getName());
            if (newFile.exists()) {
                existingFiles.add(sor);
            }
        }
        return existingFiles;
    }

    /**
     * The dialog keeps these same list objects, so its Overwrite and Skip actions change them for
     * the caller too.
     */
    public void showOverWriteOrSkipFilesConfirmationDialog(ArrayList<String> existingFiles, ArrayList<String> sourceFiles, File destinationFolder) {
        FileOptionDialogs.CopyConfirmationDialog dialog = new FileOptionDialogs.CopyConfirmationDialog(context, existingFiles, sourceFiles, destinationFolder);
        dialog.show();
    }

    /**
     * Counts non-folder entries at any depth, so a folder with two files and an empty subfolder
     * gives 2.
     */
    private static int calculateTotalFiles(String file) {
        int size = 0;
        File[] children = new File(file).listFiles();
        // an unreadable folder holds none that can be counted
        if (children == null)
            return 0;
        for (File newFile : children) {
            if (newFile.isDirectory()) {
                size += calculateTotalFiles(newFile.getAbsolutePath());
            } else {
                size++;
            }
        }
        return size;
    }

    /**
     * A FileProvider content Uri is tried first, with the package name plus ".provider" as its
     * authority and read access granted to the receiving app.
     */
    public static void openFile(File url, Context mContext) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String fileName = null;
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        try {
            try {
                fileName = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(url.toString()).substring(1));
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", url);
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.setDataAndType(uri, fileName);
            } catch (IllegalArgumentException e) {
                fileName = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(url.toString()).substring(1));
                newIntent.setDataAndType(Uri.fromFile(url), fileName);
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {
            UtilitiesFunctions.showToast("Unable To Understand file extension type");
            return;
        }

        try {
            // addFlags keeps the read grant that setFlags set above; NEW_TASK lets the activity
            // start from a context that is not an Activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UtilitiesFunctions.getCurrentContext().startActivity(newIntent);
        } catch (ActivityNotFoundException | NullPointerException e) {
            UtilitiesFunctions.showToast("No App Found To Open This File");
        }
    }

    /**
     * A folder adds its file count at any depth, a file adds 1, and a path that is neither adds 0.
     */
    public static int getTotalFilesCount(ArrayList<String> files) {
        int totalFiles = 0;
        for (String file : files) {
            if (new File(file).isDirectory()) {
                totalFiles += calculateTotalFiles(file);
            } else if (new File(file).isFile()) {
                totalFiles++;
            }
        }
        return totalFiles;
    }
}
