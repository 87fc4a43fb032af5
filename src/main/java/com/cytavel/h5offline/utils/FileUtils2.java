/*
 * Supplies the stream and file operations used by the offline package code: UTF-8 text in and out,
 * byte copying, zip unpacking, recursive deletion and quiet closing. copy is the common 8 KB pump
 * behind readString, readBytes and unzip, and its close flag decides whether it owns the two
 * streams. unzip confines every entry to the canonical target folder. writeString, unzip and
 * closeQuietly report failure through their results or by swallowing it, never by throwing.
 */
package com.cytavel.h5offline.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the offline packages: text, copies, unzip and deletes.
 */
public class FileUtils2 {

    /**
     * Collects the whole stream in memory and decodes it as UTF-8; close is passed through to
     * copy, so the caller chooses whether the stream is closed.
     */
    public static String readString(InputStream in, boolean close) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out, close);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Writes content as UTF-8 to path, making its folder first; false when that fails.
     */
    public static boolean writeString(String content, String path) {
        File file = new File(path);
        // The parent folder is created first, so a path in a missing folder can still be written.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing happens on both outcomes; a null stream, when opening failed, is ignored by
            // closeQuietly.
            closeQuietly(out);
        }
    }

    /**
     * Pumps in to out until end of stream and flushes; with close true both streams are closed
     * even when a read or write throws, otherwise the caller keeps them.
     */
    public static void copy(InputStream in, OutputStream out, boolean close) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            // unzip passes false here because closing the shared ZipInputStream would end the
            // remaining entries.
            if (close) {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
    }

    public static byte[] readBytes(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The FileInputStream is opened here, so copy is told to close it.
        copy(new FileInputStream(path), out, true);
        return out.toByteArray();
    }

    /**
     * Unpacks the zip at zipPath into targetPath; false when it can't be read or written. Entries
     * that would land outside targetPath are refused.
     */
    public static boolean unzip(String zipPath, String targetPath) {
        ZipInputStream zip = null;
        try {
            // The canonical form resolves ".." and links, so the containment test below compares
            // real paths.
            File target = new File(targetPath).getCanonicalFile();
            target.mkdirs();
            zip = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(target, entry.getName()).getCanonicalFile();
                // An entry named "../x" resolves outside target and fails the prefix test; the
                // separator suffix also rejects a sibling folder such as "pkg2" next to "pkg".
                if (!file.getPath().startsWith(target.getPath() + File.separator)) {
                    // The whole unzip then reports false; entries already written before the
                    // refused one stay on disk.
                    return false;
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    file.getParentFile().mkdirs();
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                    try {
                        // Reads only the current entry, since a ZipInputStream returns end of
                        // stream at each entry's end.
                        copy(zip, out, false);
                    } finally {
                        closeQuietly(out);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(zip);
        }
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(String path) {
        deleteTree(new File(path));
    }

    private static void deleteTree(File file) {
        // A plain file has no children, so its listing is null and the recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // Runs after the children are gone because a folder that still holds files can't be
        // deleted; failed deletes are silent.
        file.delete();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
