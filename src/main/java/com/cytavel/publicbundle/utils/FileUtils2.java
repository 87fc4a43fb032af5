package com.cytavel.publicbundle.utils;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils2 {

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
}
