package com.hello.pet.media.tool;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * asset->cache 管理类
 */
public class AssetExtractor {
    /**
     * 获取文件到cache
     *
     * @param context context
     * @param path    文件路径
     */
    public static String extractAssetToCache(Context context, String path) {
        // The asset path is mirrored under the cache dir's "assets/" folder, so "a/b.png" becomes
        // cache/assets/a/b.png.
        File file = new File(context.getCacheDir(), "assets/" + path);
        try {
            // A file already in the cache is reused as it is and never copied again.
            if (!file.exists()) {
                final File parentFile = file.getParentFile();
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    // An empty string is returned only when the parent folder cannot be created.
                    return "";
                }
            }

            if (!file.exists()) {
                InputStream is = context.getAssets().open(path);
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        int bytesRead;
                        byte[] buffer = new byte[1024];
                        while ((bytesRead = is.read(buffer)) != -1) {
                            fos.write(buffer, 0, bytesRead);
                        }

                        fos.flush();
                    } finally {
                        fos.close();
                    }
                } finally {
                    is.close();
                }
            }
        } catch (Exception e) {
            // Errors while copying are logged and the partial file is removed, so the next call
            // copies again. The path is returned either way: callers check that the file exists,
            // and WaterMarkManager draws its own logo at this path when it is missing.
            e.printStackTrace();
            file.delete();
        }
        return file.getAbsolutePath();
    }
}
