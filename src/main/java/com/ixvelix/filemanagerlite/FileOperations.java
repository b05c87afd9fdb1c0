/*
 * Provides the file helpers behind the browser list. It turns folder contents into ListModel rows
 * with icons, sorts names into categories by extension, counts and sizes selections, formats
 * sizes, and opens or shares files through intents. Most methods are static and reach resources
 * and the package manager through UtilitiesFunctions.getCurrentContext(), so that context must be
 * set before they run. Sizes from getDirectorySize and getSelectedFilesSize are in whole KB per
 * file, and calculateFileSize expects that KB figure as its input.
 */
package com.ixvelix.filemanagerlite;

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
	private Context context;
	/**
	 * Static, so each flag holds one value for the whole process rather than one per instance.
	 */
	public static boolean isCut=false;
	public static boolean isFilteredSearchWindowOpen=false;
	/**
	 * The context kept here is used by shareSelectedFiles, showToast and the copy confirmation
	 * dialog.
	 */
	public FileOperations(Context context){
		this.context=context;
		}

	/**
	 * Sums sizes in KB, truncating each file's length to whole KB first, so files under 1024 bytes
	 * add 0. listFiles() is called again on every step; an unreadable folder counts as empty.
	 */
	private static double getDirectorySize(File f)
	{   double size=0;
	    if(f.listFiles()==null)
	        return 0;
	    for(int i=0;i<f.listFiles().length;i++){
	        if(f.listFiles()[i].isFile())
	        	size=size+f.listFiles()[i].length()/1024;
	        else size=size+getDirectorySize(f.listFiles()[i]);
	        } 
	    return size; 
	}
	
	/**
	 * Loads an image downsampled by a power of two, reading the file twice: once for its bounds
	 * only and once to decode it. Returns null if either read throws an IOException.
	 */
	public static Bitmap decodeFile(File f,int WIDTH,int HEIGHT){
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream in = new FileInputStream(f);
	        BitmapFactory.decodeStream(in,null,o);
	        in.close();
	        //The new size we want to scale to
	        final int REQUIRED_WIDTH=WIDTH;
	        final int REQUIRED_HEIGHT=HEIGHT;	        
	        //Find the correct scale value. It should be the power of 2.
	        int scale=1;	        
	        // Doubles the scale while a further halving still meets both limits. For a 4000x3000
	        // image with 500x500 requested: scale 1 gives 2000x1500 and scale 2 gives 1000x750, so
	        // both pass; at scale 4 the halved height is 375 < 500, so the loop stops and the
	        // bitmap decodes at about 1000x750.
	        while(o.outWidth/scale/2>=REQUIRED_WIDTH && o.outHeight/scale/2>=REQUIRED_HEIGHT)
	            scale*=2;	        
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize=scale;	        
	        in = new FileInputStream(f);
	        Bitmap bitmap = BitmapFactory.decodeStream(in,null,o2);
	        in.close();
	        return bitmap;	        
	    } catch (IOException e) {}
	    return null;
	}
	
	/**
	 * Names starting with "." are skipped. Image files use the constructor that also stores their
	 * absolute path, while other files and folders get a drawable only. Entries that are neither
	 * file nor directory are dropped.
	 */
	public static ArrayList<ListModel> generateData(File[] name){
		ArrayList<ListModel> models=new ArrayList<ListModel>();
		for(File aName:name){
			if(aName.isDirectory()){
				if(!aName.getName().startsWith(".")){
				File nFile[]=aName.listFiles();
				Drawable icon=FileOperations.getIconFromResources(R.drawable.folder);
				// listFiles() returns null for unreadable folders, which show "0 items".
				models.add(new ListModel(icon,aName.getName(),(nFile==null?0:nFile.length)+" items"));
				}
			}else if(aName.isFile()){
				if(!aName.getName().startsWith(".")){
					if(isImageFile(aName.getName()))
					models.add(new ListModel(FileOperations.getFileIcon(aName),aName.getAbsolutePath(),aName.getName(),"File"));
					else
					models.add(new ListModel(FileOperations.getFileIcon(aName),aName.getName(),"File"));
				}
			}
		}
		return models;
	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)	
    public static Drawable getIconFromResources(int icon){
    	Drawable drawableIcon = null;
    	try{
    		// Context.getDrawable exists only from API 21, so older platforms throw
    		// NoSuchMethodError and fall back to the deprecated Resources.getDrawable.
    		drawableIcon=UtilitiesFunctions.getCurrentContext().getDrawable(icon);
    	}catch(NoSuchMethodError e){
    		drawableIcon=UtilitiesFunctions.getCurrentContext().getResources().getDrawable(icon);
    	}
		return drawableIcon;  
    }
	
	/**
	 * Case-insensitive check of the name's ending against four extensions; the file's content is
	 * not read.
	 */
	public static boolean isImageFile(String fileName){
		String file=fileName.toLowerCase();
		return file.endsWith(".png")||
	    		file.endsWith(".jpeg")|| 
	    		file.endsWith(".jpg")||
	    		file.endsWith(".gif");
	}
	

	
	/**
	 * Uses the icon of the app that would open the file. The MIME type comes from the extension,
	 * defaulting to text/plain, and if no activity handles that type, the lookup is retried as
	 * text/plain.
	 */
	public static Drawable getFileIcon(File file){
		Intent newIntent=new Intent(android.content.Intent.ACTION_VIEW);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        String mimeType="text/plain";
        try{
        	// getFileExt returns "" for a name without a usable dot, so substring(1) throws here
        	// and the text/plain default stays.
        	mimeType = myMime.getMimeTypeFromExtension(getFileExt(file.toString()).substring(1));
        }catch(StringIndexOutOfBoundsException e){
        	//suppress any error as it is primarily due to file with no extension
        }
        if(mimeType==null){
        	mimeType="text/plain";
        }
        newIntent.setDataAndType(Uri.fromFile(file), mimeType);
        PackageManager pm =UtilitiesFunctions.getCurrentContext().getPackageManager();
        ResolveInfo mInfo=pm.resolveActivity(newIntent, 0);
        Drawable drawable=null;
        if(mInfo==null){
        	mimeType="text/plain";
        	newIntent.setDataAndType(Uri.fromFile(file), mimeType);
        	mInfo=pm.resolveActivity(newIntent, 0);
        }
        // If the retry also resolved nothing, mInfo is null. Both that null access and a
        // ClassCastException from resize for a non-bitmap icon land in the catch, which shows the
        // bundled apk image.
        try{
         drawable=resize(pm.getApplicationIcon(mInfo.activityInfo.applicationInfo));
        }catch(Exception ex){
        	Bitmap bitmap=BitmapFactory.decodeResource(UtilitiesFunctions.getCurrentContext().getResources(), R.drawable.apk);
        	drawable=new BitmapDrawable(UtilitiesFunctions.getCurrentContext().getResources(), bitmap);
        }
        return drawable;
		
	}
	
	
	private static Drawable resize(Drawable image) {
	    // Only bitmap-backed drawables can be cast here. The result is always 50x50 without
	    // filtering, whatever the source's aspect ratio.
	    Bitmap bitmapResized = Bitmap.createScaledBitmap(((BitmapDrawable) image).getBitmap(),50, 50, false);
	    return new BitmapDrawable(UtilitiesFunctions.getCurrentContext().getResources(), bitmapResized);  
	}
	
	/**
	 * The directory test uses the path as given, so a folder named "song.mp3" returns DIRECTORIES.
	 * Otherwise the first matching extension group wins, and null means no category.
	 */
	public static String getFileType(String fileName){
		String file=fileName.toLowerCase();
		if(new File(fileName).isDirectory()){
			return "DIRECTORIES";
		}else	
        if(isImageFile(file)){
        	return "PICTURES";
        }
		else if(file.endsWith(".mp3")||
                file.endsWith(".ogg")||
                file.endsWith(".wav")||
                file.endsWith(".aac"))
        		return "AUDIO";
        else if(file.endsWith(".mp4")||
                file.endsWith(".3gp")||
                file.endsWith(".mkv")||
                file.endsWith(".flv"))
        		return "VIDEO";

        else if(file.endsWith(".zip")||
                file.endsWith(".tar")||
                file.endsWith(".rar"))
        		return "COMPRESSED";
        
        else if(file.endsWith(".doc")||
                file.endsWith(".txt")||
                file.endsWith(".text")||
                file.endsWith(".docx")||
                file.endsWith(".ppt")||
                file.endsWith(".rtf"))
        		return "TEXT FILES";
		
		return null;
	}
	
	/**
	 * Totals in KB with each file truncated first: a 1500-byte file adds 1, a 900-byte file adds
	 * 0. Folders are summed recursively.
	 */
	public static double getSelectedFilesSize(ArrayList<String> selectedFiles){
		double size=0;		
		for(String file:selectedFiles){
			if(new File(file).isDirectory()){
				size=size+getDirectorySize(new File(file));
			}else{
				size=size+new File(file).length()/1024;
			}
		}
		return size;
	}
	
    /**
     * Returns the prefix up to and including the last '/', so "/sdcard/a.txt" gives "/sdcard/".
     * The scan stops before index 0, so "/a", whose only slash comes first, gives null.
     */
    public static String getFilePath(String file)
    {
        int i;
        String fPath = null;

        for (i = (file.length() - 1); i > 0; i--)
        {
            if (file.charAt(i) == '/')
            {
                fPath = file.substring(0, i + 1);
                break;
            }
        }

        return fPath;
    }
    
    /**
     * Takes KB. Below 1000 KB it stays KB (500 gives "500.0 KB"); 2048 gives 2 MB; 1500000 KB is
     * 1464.84 MB, which is 1000 or more, so it divides again to about 1.431 GB. Values from 1000
     * to 1023 KB show below 1 MB, such as 0.977 MB.
     */
    public static String calculateFileSize(double f){
    	double size=f/1024;
    	double sizes=f;
    	String fileSizeExt="KB";
		if(sizes<1000){
			fileSizeExt="KB";
		}else if (size<1000){
			sizes=size;
			fileSizeExt="MB";
		}else{
			size=size/1024;
			sizes=size;
			fileSizeExt="GB";
			
		}
		// Rounds half-up to three decimals. The double's own toString then prints it, so 2 MB
		// reads "2.0 MB".
		sizes=new BigDecimal(sizes).setScale(3,BigDecimal.ROUND_HALF_UP).doubleValue();
		return sizes+" "+fileSizeExt;
    }
    
	/**
	 * Returns the full sorted array, hidden entries included. The directory list is emptied first
	 * and then refilled with only the non-hidden absolute paths.
	 */
	public static File[] loadFolders(File file,ArrayList<String> directory) {
		File[] folders = file.listFiles();
		folders=UtilitiesFunctions.sortFilesAndFolder(folders);
		directory.clear();
		for (File folder : folders) {
			if(!folder.getName().startsWith(".")){
					directory.add(folder.getAbsolutePath());
				}
			}
		return folders;
 	}
	/**
	 * Returns the lowercase extension with its dot, or "". For "/x/Photo.JPG?x=1" the query is
	 * cut, then ".JPG" is taken and lowercased to ".jpg".
	 */
	public static String getFileExt(String url) {
		String ext = "";
		if (url.indexOf("?") > -1) {
			url = url.substring(0, url.indexOf("?"));
		}
		if (url.lastIndexOf(".") == -1) {
			return ext;
		} else {
			String ext1 = url.substring(url.lastIndexOf("."));
			if (ext1.indexOf("%") > -1) {
				ext1 = ext1.substring(0, ext1.indexOf("%"));
			}
			// a dot in a parent folder's name is no extension of the file
			if (ext1.indexOf("/") > -1) {
				ext1 = "";
			}
			ext = ext1.toLowerCase();

		}
		return ext;
	}
	
	/**
	 * Shares only when no selected path is a directory; otherwise a toast appears and nothing is
	 * sent.
	 */
	public void shareSelectedFiles(ArrayList<String> selectedData){
		if(containFiles(selectedData)){
			Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			// The MIME type comes from the first path's extension only and is applied to the whole
			// batch.
			String mimeType = myMime.getMimeTypeFromExtension(getFileExt(selectedData.get(0).toString()).replace(".", ""));
			share.setType(mimeType);
			ArrayList<Uri> filesToShare=new ArrayList<Uri>();
			for(String file:selectedData){
				filesToShare.add(Uri.fromFile(new File(file)));
			}
			share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, filesToShare);
			context.startActivity(Intent.createChooser(share, "Chose Where To Share"));
		}else{
			showToast("Cannot Share Directories");
		}
	}
	
	private void showToast(String msg){
		Toast.makeText(context,msg,Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Returns false as soon as any path is a directory, and true for an empty list.
	 */
	private boolean containFiles(ArrayList<String> files){
		for(String file:files){
			if(new File(file).isDirectory()){
				return false;
			}
		}
		return true;
	}
	/**
	 * Counts the selected folders plus every folder nested inside them; selected files add
	 * nothing. Selecting folder A, which holds folders B and C, gives 3.
	 */
	public static int getTotalDirectories(ArrayList<String> files){
		int totalFolders=0;
		for(String file:files){
			if(new File(file).isDirectory()){
				totalFolders++;
				totalFolders=totalFolders+getTotalDirectoriesInDirectory(new File(file));
			}
		}
		return totalFolders;
	}
	private static int getTotalDirectoriesInDirectory(File files){
		int totalFolders=0;
		File[] children=files.listFiles();
		// an unreadable folder holds none that can be counted
		if(children==null)
			return 0;
		for(File file:children){
			if(file.isDirectory()){
				totalFolders++;
				totalFolders=totalFolders+getTotalDirectoriesInDirectory(file);
			}
		}
		return totalFolders;
	}
	
	/**
	 * Returns the source paths, not the destination paths, whose file name already exists in the
	 * destination folder, in source order.
	 */
	public static ArrayList<String> checkForExistingFiles(ArrayList<String> sourceFiles,File destinationFolder){
		ArrayList<String> existingFiles=new ArrayList<String>();
		for(String sor:sourceFiles){
			File newFile=new File(destinationFolder.getAbsolutePath()+File.separator+new File(sor).getName());
			if(newFile.exists()){
				existingFiles.add(sor);
			}			
		}
		return existingFiles;
	}
	

	public void showOverWriteOrSkipFilesConfirmationDialog(ArrayList<String> existingFiles,ArrayList<String> sourceFiles,File destinationFolder){
		FileOptionDialogs.CopyConfirmationDialog dialog=new FileOptionDialogs.CopyConfirmationDialog(context,existingFiles,sourceFiles,destinationFolder);
		dialog.show();
	}
	/**
	 * Counts regular files under a folder at any depth; the folders themselves add nothing.
	 */
	private static int calculateTotalFiles(String file){
		File[] files=new File(file).listFiles();
		int size=0;
		// an unreadable folder holds none that can be counted
		if(files==null)
			return 0;
		for(File newFile:files){
			if(newFile.isDirectory()){
				size=size+calculateTotalFiles(newFile.getAbsolutePath());
			}else{
				size++;
			}
		}
		return size;}
    /**
     * Opens the file with whatever app handles its extension's MIME type, showing a toast instead
     * when the extension cannot be read or no app is found.
     */
    public static void openFile(File url,Context context){
    	Intent newIntent;
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        newIntent = new Intent(android.content.Intent.ACTION_VIEW);
        try{
        String mimeType;
        try {
                mimeType = myMime.getMimeTypeFromExtension(getFileExt(url.toString()).substring(1));
                // A content URI from the FileProvider with authority "<package>.provider" carries
                // a read grant to the receiving app.
                Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", url);
                newIntent .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                newIntent.setDataAndType(uri, mimeType);
            } catch (IllegalArgumentException   e) {
            	 mimeType = myMime.getMimeTypeFromExtension(getFileExt(url.toString()).substring(1));
                newIntent.setDataAndType(Uri.fromFile(url), mimeType);
            }
        }catch (NullPointerException|StringIndexOutOfBoundsException    e){
        	UtilitiesFunctions.showToast( "Unable To Understand file extension type");
        	return;
        }

        try{
            // addFlags keeps the read grant set above. NEW_TASK lets a context that is not an
            // Activity start the viewer.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            UtilitiesFunctions.getCurrentContext().startActivity(newIntent);
        }catch(ActivityNotFoundException | NullPointerException   e)
        {
        	UtilitiesFunctions.showToast("No App Found To Open This File");
        	}
    }
	
	/**
	 * Counts selected files plus the files inside selected folders at any depth. Paths that are
	 * neither files nor directories add nothing.
	 */
	public static int getTotalFilesCount(ArrayList<String> files){
		int totalFiles=0;
		for(String file:files){
			if(new File(file).isDirectory()){
				totalFiles=totalFiles+calculateTotalFiles(file);
			}else if(new File(file).isFile()){
				totalFiles++;
			}
		}
		return totalFiles;
	}
	
}
