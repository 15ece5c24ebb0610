/*
 * Resolves and creates the app's storage directories, converts content and file URIs to paths,
 * detects video files by extension or MIME type, writes bitmaps to cache files and deletes file
 * trees. Every directory getter checks for mounted external storage first: when it is mounted the
 * path lies under <external>/Android/data/<package>/ and is created on demand, and when it is not
 * the getter falls back to the internal cache or files directory. In the fallback case all the
 * cache getters return the same internal cache directory, so their separate subfolders merge.
 * Almost every member is static; the constructor only sets the shared mDataRootPath.
 */
package com.bridetra.meibo.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bridetra.meibo.MeiboApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 *
 */
public class FileUtils {
	private static final String FOLDER_NAME = "/Meibo"; //数据文件夹名称
	/**
	 * Captured once, when the class is loaded, not re-read on each use.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Stays null until an instance is constructed; each construction overwrites it with that
	 * context's cache path.
	 */
	private static String mDataRootPath = null;
	public FileUtils(Context context){
		mDataRootPath = context.getCacheDir().getPath();
	}
	
	/**
	 * Missing files give 0, because File.length reports 0 for a path that does not exist.
	 */
	public static long fileSize(String path) {
		return new File(path).length();
	}
	
	/**
	 * Returns null when external storage is not mounted; the public getters only call it after
	 * their own mounted check.
	 */
	private static String getExternalStorageBaseDir(Context context) {
		String mPackagePath = "/Android/data/" + context.getPackageName();
		String result = null;
		if (hasExternalStorage()) {
			result = Environment.getExternalStorageDirectory().getAbsolutePath() + mPackagePath;
			mkdirs(result);
		}
		return result;
	}
	
	/**
	 * 获得路径的文件名
	 * @param path
	 * @return
	 */
	public static String getFileName(String path) {
    	// For "a/b/c.jpg" returns "c.jpg"; a path with no separator gives lastIndexOf -1, so the
    	// +1 yields the whole string; null or empty gives "".
    	return TextUtils.isEmpty(path) ? "" : path.substring(path.lastIndexOf(File.separator) + 1);
    }

	public static String getStorageCacheDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			result = getExternalStorageBaseDir(context) + "/cache";
			mkdirs(result);
		} else {
			result = context.getCacheDir().getAbsolutePath();
		}
		return result;
	}
	
	public static String getCutImageSortCacheDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			result = getExternalStorageBaseDir(context) + "/cache/sort";
			mkdirs(result);
		} else {
			result = context.getCacheDir().getAbsolutePath();
		}
		return result;
	}
	
	public static String getCutImageVideoCacheDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			result = getExternalStorageBaseDir(context) + "/cache/video_image";
			mkdirs(result);
		} else {
			result = context.getCacheDir().getAbsolutePath();
		}
		return result;
	}
	
	public static String getCoverCacheDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			result = getExternalStorageBaseDir(context) + "/cache/cover_image";
			mkdirs(result);
		} else {
			result = context.getCacheDir().getAbsolutePath();
		}
		return result;
	}
	
	public static String getCutImageLongCacheDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			result = getExternalStorageBaseDir(context) + "/cache/long";
			mkdirs(result);
		} else {
			result = context.getCacheDir().getAbsolutePath();
		}
		return result;
	}
	
	/**
	 * Goes through getStorageCacheDir, so the cache folder is created on demand before the file
	 * path is built; the file itself is not created.
	 */
	public static File getStorageCacheFile(Context context, String fileName) {
		final String cacheDir = getStorageCacheDir(context);
		return new File(cacheDir + File.separator + fileName);
	}

	public static String getStorageDcimDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			// Unlike the other getters this points at the shared public DCIM folder and does not
			// create it.
			result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
		} else {
			result = context.getFilesDir().getAbsolutePath();
		}
		return result;
	}
	
	/**
	 * 获取存储卡路径
	 */
	private String getStorageDirectory() {
		// Uses the "/Meibo" folder under the SD root, or under mDataRootPath when the card is not
		// mounted.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? mSdRootPath
				+ FOLDER_NAME : mDataRootPath + FOLDER_NAME;
	}

	public static String getStorageFilesDir(Context context) {
		String result = null;
		if (hasExternalStorage()) {
			result = getExternalStorageBaseDir(context) + "/files";
			mkdirs(result);
		} else {
			result = context.getFilesDir().getAbsolutePath();
		}
		return result;
	}

	private static void mkdirs(String dir) {
		File localFile = new File(dir);
		if (!localFile.exists()) {
			// The result of mkdirs is ignored, so a failed creation only shows up later when a
			// file is written.
			localFile.mkdirs();
		}
	}

	private static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * 将uri转换成普通的路径
	 *
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getPath(Context context, Uri uri) {
		String path = null;
		// Content URIs are resolved by querying their DATA column, file URIs return their path
		// directly, and any other scheme gives null.
		if ("content".equals(uri.getScheme())) {
			String[] proj = { MediaStore.Files.FileColumns.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				if (cursor.moveToFirst()) {
					path = cursor.getString(column_index);
				}
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		}
		return path;
	}
	
	public static boolean isVideo(String filepath){
		boolean result = false;
		Context context = MeiboApplication.getInstance();
		String type=null;
		MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Uri.fromFile always gives a "file" URI here, so the MIME type is taken from the file
        // extension.
        Uri uri = Uri.fromFile(new File(filepath));
        // An "flv" extension counts as video on API level 19 and above without any MIME lookup.
        if(MimeTypeMap.getFileExtensionFromUrl(uri.toString()).equals("flv")&&Build.VERSION.SDK_INT>=19){
        	result = true;
        }else{
        	if(uri.getScheme().equals("file")){
        		type=mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
        	}else if(uri.getScheme().equals("content")){
        		type = context.getContentResolver().getType(uri);
        	}
        	if(type!=null){
        		int length = type.length();
        		// Only the first five characters are compared, so "video/mp4" (length 9, prefix
        		// "video") is true, while "image/png" or a bare "video" of length 5 is false.
        		if(length>5){
        			String video = type.substring(0, 5);
            		if(video.equals("video")){
            			result = true;
            		}
        		}
        	}
        }
        
		return result;
	}
	
	 /**
	  * An existing file is returned untouched and the bitmap is not written. Errors are only
	  * logged, and the partly written file is deleted, so that a later call writes it again.
	  */
	 public static File write2SDFromInput(Context context,String fileName,Bitmap mInputBitmap){
		  File file = getStorageCacheFile(context, fileName);
		   OutputStream output = null;
		   try{
		   if(file.exists()){
		    return file;
		   }
		   file.createNewFile();
		    output = new FileOutputStream(file);
		    byte[] buffer = new byte[4 * 1024];//每次存储的字节
		    InputStream  mInput = Bitmap2IS(mInputBitmap);
		    int temp;
		    // Copies in 4 KB chunks; read returns -1 at the end of the stream, which ends the
		    // loop.
		    while((temp=mInput.read(buffer))>0){
		     output.write(buffer,0,temp);
		    }
		    output.flush();
		   }catch(Exception e){
		    e.printStackTrace();
		    file.delete();
		   }finally{
		    try{
		     if(output !=null)
		     output.close();
		    }catch(IOException e){
		     e.printStackTrace();
		    }
		   }

		   return file;
		 }
		 
		 /**
		  * Encodes the whole bitmap as JPEG at quality 100 in memory, so the written file holds
		  * JPEG bytes whatever extension fileName carries.
		  */
		 private static InputStream Bitmap2IS(Bitmap bm) {
			    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
			    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
			    return new ByteArrayInputStream(baos.toByteArray());  
			}  

	/**
	 * Children are deleted depth-first before their directory, because a directory can only be
	 * removed once it is empty; a path that is neither file nor directory, such as a missing one,
	 * is left alone.
	 */
	public static void delete(File delFile) {
		if (delFile.isFile()) {
			delFile.delete();
		} else if (delFile.isDirectory()) {
			// A null listing is treated like an empty directory, and only the directory itself is
			// deleted.
			File[] files = delFile.listFiles();
			if (files != null && files.length != 0) {
				for (int j = 0; j < files.length; j++) {
					delete(files[j]);
				}
				delFile.delete();
			} else {
				delFile.delete();
			}
		}
	}


}
