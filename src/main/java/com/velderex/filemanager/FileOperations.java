/*
 * Static helpers that turn files on disk into list rows, icons, type labels, sizes and counts,
 * plus an instance part that shares files and shows the overwrite dialog with the Context it was
 * built with. generateData builds ListModel rows and takes each file's icon from getFileIcon,
 * which derives a MIME type through getFileExt and asks the package manager which app handles it.
 * Sizes are summed in whole kilobytes by getSelectedFilesSize and getDirectorySize, then formatted
 * by calculateFileSize. Most static methods reach resources and the package manager through
 * UtilitiesFunctions.getCurrentContext(), so that context must be set before they run.
 */
package com.velderex.filemanager;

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
import android.os.Build;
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
     * Public mutable static flag shared by every caller; none of this class's own methods read or
     * set it.
     */
    public static boolean isFilteredSearchWindowOpen = false;
    public static boolean isCut = false;
    /**
     * Used only by the instance methods (share chooser, toast, copy dialog); the static methods
     * use the global context instead.
     */
    private Context context;

    public FileOperations(Context mContext) {
        context = mContext;
    }

    /**
     * Recursive total in kilobytes, hidden entries included, since there is no dot filter here as
     * there is in generateData.
     */
    private static double getDirectorySize(File file) {
        double folderSize = 0;
        // listFiles() is called again on every pass and every access, so the array is re-read each
        // time; a null result (unreadable directory) counts as empty.
        if (file.listFiles() == null)
            return 0;
        for (int i = 0; i < file.listFiles().length; i++) {

            if (file.listFiles()[i].isFile()) {
                // Each length is integer-divided before adding, so a 1500-byte file adds 1 and a
                // 900-byte file adds 0.
                folderSize = folderSize + (file.listFiles()[i].length() / (1024));
            } else
                folderSize = folderSize + getDirectorySize(file.listFiles()[i]);
        }
        return folderSize;
    }

    /**
     * Decodes a downsampled bitmap no smaller than WIDTH x HEIGHT; returns null when the file
     * cannot be opened.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HEIGHT) {
        Bitmap bitmap = null;
        try {

            // The first pass only reads the dimensions into outWidth and outHeight without
            // allocating pixels; the stream is then closed and reopened because that pass has
            // consumed it.
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HEIGHT = HEIGHT;
            int scale = 1;
            // Doubles the scale while halving again would still meet both minimums; e.g. 1000x800
            // with 100x100 required goes 1, 2, 4, 8 and stops when 1000/8/2 = 62 falls below 100,
            // so it decodes at about 125x100.
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HEIGHT)
                scale *= 2;

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = new FileInputStream(f);
            // decodeStream returns null for data it cannot decode, so a non-image file also gives
            // null.
            bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();

        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Entries whose names start with a dot are skipped, and so is anything that is neither a file
     * nor a directory; image files use the constructor that also stores the absolute path as the
     * icon path.
     */
    public static ArrayList<ListModel> generateData(File[] name) {
        ArrayList<ListModel> listModels = new ArrayList<ListModel>();
        for (File aName : name) {
            if (aName.isDirectory()) {
                if (!aName.getName().startsWith(".")) {
                    // listFiles() can be null for an unreadable directory, which shows "0 items".
                    File files[] = aName.listFiles();
                    Drawable d = getIconFromResources(R.drawable.folder);
                    // The count includes hidden children, though hidden entries are not shown as
                    // rows.
                    listModels.add(new ListModel(d, aName.getName(), (files == null ? 0 : files.length) + " items"));
                }
            } else if (aName.isFile()) {
                if (!aName.getName().startsWith(".")) {

                    if (isImageFile(aName.getName())) {
                        listModels.add(new ListModel(getFileIcon(aName), aName.getAbsolutePath(), aName.getName(), "File"));
                    } else {
                        listModels.add(new ListModel(getFileIcon(aName), aName.getName(), "File"));
                    }
                }
            }
        }
        return listModels;
    }

    /**
     * Context.getDrawable(int) exists only from API 21; on older runtimes the call throws
     * NoSuchMethodError, and the catch falls back to Resources.getDrawable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable getIconFromResources(int icon) {
        Drawable d;
        try {
            d = UtilitiesFunctions.getCurrentContext().getDrawable(icon);
        } catch (NoSuchMethodError ignored) {
            d = UtilitiesFunctions.getCurrentContext().getResources().getDrawable(icon);
        }
        return d;
    }

    /**
     * Case-insensitive suffix test, so "photo.JPG" matches, but a bare "png" with no dot does not.
     */
    public static boolean isImageFile(String fileName) {
        return fileName.toLowerCase().endsWith(".png")
                || fileName.toLowerCase().endsWith(".jpeg")
                || fileName.toLowerCase().endsWith(".jpg")
                || fileName.toLowerCase().endsWith(".gif");
    }

    /**
     * Returns the scaled icon of the app that opens this file's type.
     */
    public static Drawable getFileIcon(File file) {

        Intent newIntent = new Intent(android.content.Intent.ACTION_VIEW);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mimeType = "text/plain";
        try {
            // getFileExt returns "" for a name with no dot, and substring(1) then throws, which
            // leaves the default text/plain.
            mimeType = myMime.getMimeTypeFromExtension(getFileExt(file.toString()).substring(1));
        } catch (StringIndexOutOfBoundsException ignored) {
        }
        // An extension unknown to MimeTypeMap gives null, which also becomes text/plain.
        if (mimeType == null)

        {
            mimeType = "text/plain";
        }
        newIntent.setDataAndType(Uri.fromFile(file), mimeType);
        PackageManager pm = UtilitiesFunctions.getCurrentContext().getPackageManager();
        ResolveInfo mInfo = pm.resolveActivity(newIntent, 0);
        // resolveActivity returns null when no activity handles the type, so the lookup is retried
        // once as text/plain.
        if (mInfo == null) {

            mimeType = "text/plain";
            newIntent.setDataAndType(Uri.fromFile(file), mimeType);
            mInfo = pm.resolveActivity(newIntent, 0);

        }
        Drawable icon;
        try {
            // mInfo can still be null, and resize casts to BitmapDrawable; either failure lands in
            // the catch, which uses the apk drawable instead.
            icon = resize(pm.getApplicationIcon(mInfo.activityInfo.applicationInfo));
        } catch (Exception e) {
            Bitmap bitmap = BitmapFactory.decodeResource(UtilitiesFunctions.getCurrentContext().getResources(), R.drawable.apk);
            icon = new BitmapDrawable(UtilitiesFunctions.getCurrentContext().getResources(), bitmap);
        }
        return icon;
    }

    /**
     * Scales to a fixed 50 x 50 pixels without filtering, whatever the aspect ratio.
     */
    private static Drawable resize(Drawable image) {
        Bitmap b = ((BitmapDrawable) image).getBitmap();
        Bitmap bitmapResized = Bitmap.createScaledBitmap(b, 50, 50, false);
        return new BitmapDrawable(UtilitiesFunctions.getCurrentContext().getResources(), bitmapResized);
    }

    /**
     * Returns the first category whose suffixes match, or null when none do.
     */
    public static String getFileType(String fileName) {
        String file = fileName.toLowerCase();

        // The directory test uses the path as given, since the lowercased copy may name a
        // different path; the suffix tests use the lowercased name.
        if (new File(fileName).isDirectory())
            return "DIRECTORIES";
        else if (isImageFile(file))
            return "PICTURES";
        else if (file.endsWith(".mp3") || file.endsWith(".ogg") || file.endsWith(".wav") || file.endsWith(".aac"))
            return "AUDIO";
        else if (file.endsWith(".mp4") || file.endsWith(".3gp") || file.endsWith(".mkv") || file.endsWith(".flv"))
            return "VIDEO";
        else if (file.endsWith(".zip") || file.endsWith(".tar") || file.endsWith(".rar"))
            return "COMPRESSED";
        else if (file.endsWith(".doc") || file.endsWith(".txt") || file.endsWith(".text") || file.endsWith(".docx") ||
                file.endsWith(".ppt") || file.endsWith(".rtf"))
            return "TEXT FILES";
        else
            return null;
    }

    /**
     * Returns whole kilobytes: each plain file's length is integer-divided by 1024 and directories
     * are summed recursively.
     */
    public static double getSelectedFilesSize(ArrayList<String> selectedFiles) {
        double size = 0;
        for (String file : selectedFiles) {
            if (new File(file).isDirectory()) {
                size = size + getDirectorySize(new File(file));
            } else {
                size = size + (new File(file).length() / (1024));
            }
        }
        return size;
    }

    /**
     * Returns everything up to and including the last '/', e.g. "/sdcard/a/b.txt" gives
     * "/sdcard/a/"; index 0 is never checked, so "/b.txt" or a path without a slash gives null.
     */
    public static String getFilePath(String file) {
        String path = file;
        String name = null;
        for (int i = path.length() - 1; i > 0; i--) {
            if (path.charAt(i) == '/') {
                name = path.substring(0, i + 1);
                break;
            }
        }
        return name;
    }

    /**
     * Takes kilobytes and switches unit at 1000 rather than 1024: 999 gives "999.0 KB", 1500 gives
     * 1500/1024 = 1.46484375, rounded to "1.465 MB", and 1200000 gives "1.144 GB".
     */
    public static String calculateFileSize(double fileSize) {
        String fileSizeExt = null;

        double sizes = fileSize;
        double mb = sizes / 1024;
        double gb = mb / 1024;

        if (sizes < 1000) {
            fileSizeExt = "KB";
        } else if (mb < 1000) {
            fileSizeExt = "MB";
            sizes = mb;
        } else {
            sizes = gb;
            fileSizeExt = "GB";
        }
        sizes = new BigDecimal(sizes).setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue();

        return (sizes) + " " + fileSizeExt;
    }

    //Loads Contents of the Folder
    public static File[] loadFolders(File file, ArrayList<String> directory) {
        File[] folders = file.listFiles();
        folders = UtilitiesFunctions.sortFilesAndFolder(folders);
        directory.clear();
        for (File folder : folders) {
            if (!folder.getName().startsWith(".")) {
                directory.add(folder.getAbsolutePath());
            }
        }
        return folders;
    }

    //Returns Extension Of Files
    public static String getFileExt(String fileName) {
        String ext;
        String url = fileName;
        if (url.indexOf("?") > -1) {
            url = url.substring(0, url.indexOf("?"));
        }
        if (url.lastIndexOf(".") == -1) {
            return "";
        } else {
            ext = url.substring(url.lastIndexOf("."));
            if (ext.indexOf("%") > -1) {
                ext = ext.substring(0, ext.indexOf("%"));
            }
            // a dot in a parent folder's name is no extension of the file, e.g. "dir.d/file"
            if (ext.indexOf("/") > -1) {
                ext = "";
            }
            return ext.toLowerCase();

        }
    }

    //Shares the selected files through a chooser; directories cannot be shared
    public void shareSelectedFiles(ArrayList<String> selectedData) {
        // One directory anywhere in the selection blocks the whole share.
        if (containFiles(selectedData)) {
            Intent share = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            // A first file with no extension gives no type.
            String mimeType = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(selectedData.get(0).toString()).replace(".", ""));
            // The whole share carries the first file's MIME type, whatever the types of the other
            // files.
            share.setType(mimeType);
            ArrayList<Uri> filesToShare = new ArrayList<Uri>();
            for (String file : selectedData) {
                filesToShare.add(Uri.fromFile(new File(file)));
            }
            share.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, filesToShare);
            context.startActivity(Intent.createChooser(share, "Chose Where To Share"));
        } else {
            showToast("Cannot Share Directories");
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true for an empty list.
     */
    private boolean containFiles(ArrayList<String> files) {
        for (String file : files) {
            if (new File(file).isDirectory())
                return false;
        }
        return true;
    }

    /**
     * Counts each selected directory and every directory nested in it at any depth, hidden ones
     * included; selecting /a that holds /a/b and /a/b/c gives 3.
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
     * Collects the source paths, not the destination paths, whose names already exist in the
     * destination; CopyConfirmationDialog rebuilds each target from those names.
     */
    public static ArrayList<String> checkForExistingFiles(ArrayList<String> sourceFiles, File destinationFolder) {
        ArrayList<String> existingFiles = new ArrayList<>();
        for (String sor : sourceFiles) {
            File newFile = new File(destinationFolder.getAbsolutePath() + File.separator + new File(sor).getName());
            if (newFile.exists()) {
                existingFiles.add(sor);
            }
        }
        return existingFiles;
    }

    /**
     * The dialog is a Builder, so show() creates it; the copy starts only from its button handler.
     */
    public void showOverWriteOrSkipFilesConfirmationDialog(ArrayList<String> existingFiles, final ArrayList<String> sourceFiles, final File destinationFolder) {
        FileOptionDialogs.CopyConfirmationDialog dialog = new FileOptionDialogs.CopyConfirmationDialog(context, existingFiles, sourceFiles, destinationFolder);
        dialog.show();
    }

    /**
     * Counts entries that are not directories at any depth, hidden ones included; directories add
     * nothing themselves.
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
                size += 1;
            }
        }
        return size;
    }

    /**
     * The FileProvider Uri uses the authority package name + ".provider" and grants read access;
     * getUriForFile throws IllegalArgumentException for a file outside the provider's roots, and
     * then a plain file Uri is used instead.
     */
    public static void openFile(File url, Context mContext) {

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        try {
            try {
                String mimeType = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(url.toString()).substring(1));
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getApplicationContext()
                        .getPackageName() + ".provider", url);
                newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.setDataAndType(uri, mimeType);

            } catch (IllegalArgumentException ignored) {
                String mimeType = myMime.getMimeTypeFromExtension(FileOperations.getFileExt(url.toString()).substring(1));
                newIntent.setDataAndType(Uri.fromFile(url), mimeType);
            }
        } catch (NullPointerException | StringIndexOutOfBoundsException e) {

            // Reached mainly when the name has no extension, because substring(1) on "" throws.
            UtilitiesFunctions.showToast("Unable To Understand file extension type");
            return;
        }

        try {
            // mContext is used only to build the Uri; the launch goes through the global context,
            // and NEW_TASK lets startActivity run from a context that is not an activity.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UtilitiesFunctions.getCurrentContext().startActivity(newIntent);
        } catch (ActivityNotFoundException | NullPointerException e) {
            UtilitiesFunctions.showToast("No App Found To Open This File");
        }
    }

    /**
     * Adds files at any depth inside the selected directories plus each selected plain file; paths
     * that no longer exist add nothing.
     */
    public static int getTotalFilesCount(ArrayList<String> files) {
        int totalFiles = 0;
        for (String file : files) {
            if (new File(file).isDirectory()) {
                totalFiles += calculateTotalFiles(file);
            } else if (new File(file).isFile()) {
                totalFiles += 1;
            }
        }
        return totalFiles;
    }
}
