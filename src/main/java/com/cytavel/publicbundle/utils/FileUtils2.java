package com.cytavel.publicbundle.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils2 {

    /**
     * The app's cache folder (external when there is one), ending with a separator so file names
     * can be appended.
     */
    public static String getCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) dir = context.getCacheDir();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * The app's image folder (under the cache folder, made when missing), ending with a separator
     * so file names can be appended.
     */
    public static String getImageDir(Context context) {
        File dir = new File(getCacheDirPath(context) + "image");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * Deletes the file, or the folder with everything in it. Returns false when something stayed.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * Deletes the file or folder at path, as {@link #deleteFile(File)} does.
     */
    public static boolean deleteFilePath(String path) {
        return deleteFile(new File(path));
    }

    /**
     * Makes the folders that the file is to go in.
     */
    public static boolean mkdirs(File file) {
        File parent = file.getParentFile();
        return parent == null || parent.exists() || parent.mkdirs();
    }

    /**
     * Writes the bitmap to the file as a JPEG. Returns false when it could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        }
    }
}
