/*
 * Sets up the shared offline-package runtime: in the main process it stores the context and
 * config, creates a three-thread executor, registers the tracking listener and builds one OkHttp
 * client with a disk cache. Other classes read these static fields through the getters, so init
 * must run before them, and the executor and client stay null where the main-process branch did
 * not run. Unless forceUpdate is set, a background task then deletes package folders left from
 * other app versions.
 */
package com.cytavel.h5offline;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.h5offline.core.event.OfflineEventBus;
import com.cytavel.h5offline.track.OfflineTracker;
import com.cytavel.h5offline.utils.FileHashUtils;
import com.cytavel.h5offline.utils.FileUtils2;
import com.cytavel.h5offline.utils.OfflineDebug;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OfflineManager {
    public static final String VERSION = "1.0.0";

    private static OkHttpClient httpClient;
    private static OfflineConfig config;
    private static boolean initialized;
    private static ExecutorService executor;


    public static void init(Context context, OfflineConfig config) {
        // Outside the main process none of the setup below runs, yet the debug check and the
        // initialized flag further down still apply.
        if(FileHashUtils.isMainProcess(context)) {
            OfflineContextHolder.init(context);
            OfflineManager.config = config;
            executor = Executors.newFixedThreadPool(3);

            OfflineEventBus.getInstance().addListener(new OfflineTracker(), true);

            File dir = context.getCacheDir();
            if (dir == null) {
                dir = context.getExternalCacheDir();
            }
            File cacheDir = new File(dir, "hbofflinecache");
            Cache cache = new Cache(cacheDir, config.cacheSize);
            OkHttpClient.Builder builder;
            // A caller-supplied client keeps its own settings and only gains the cache; otherwise
            // a default client with 10-second connect and read timeouts is built.
            if (config.httpClient != null) {
                builder = config.httpClient.newBuilder().cache(cache);
            } else {
                builder = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).cache(cache);
            }
            httpClient = builder.build();

            if (!config.forceUpdate) {
                executor.execute(() -> runCleanupAsync());
            }
        }
        // Here config is the parameter, not the static field, so this check works even when the
        // main-process branch was skipped.
        if (config.autoUpdate) {
            OfflineDebug.enabled = true;
            OfflineEventBus.getInstance().addListener(new DebugListener(), true);
        }
        initialized = true;
    }

    private static void runCleanupAsync() {
        try {
            // make sure the core instance exists before removing stale package folders
            com.cytavel.h5offline.core.OfflineManager.getInstance();
            cleanOldPackages();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static OfflineConfig getConfig() {
        return config;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void cleanOldPackages() {
        String version = FileHashUtils.getAppVersion(com.cytavel.h5offline.OfflineContextHolder.getContext());

        File pkgRootDir = new File(com.cytavel.h5offline.core.OfflinePaths.getRootDir());

        File[] files = pkgRootDir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Keeps only the entry named exactly after the running app version: with version
                // 3.2.0 and folders 3.1.0 and 3.2.0, only 3.1.0 is deleted. If the version is
                // null, TextUtils.equals never matches and every entry is removed.
                if (!TextUtils.equals(version, file.getName())) {
                    FileUtils2.deleteFile(file.getAbsolutePath());
                }
            }
        }
    }
}
