package com.cytavel.h5offline.core.vo;

import com.cytavel.h5offline.core.OfflinePaths;

/**
 * An installed offline package and the folder it is unpacked in. The folder mirrors the pages'
 * URLs: host/path, e.g. h5.example/home/index.html.
 */
public class OfflinePackage {

    private final LocalOfflineInfo info;
    private final String path;

    private OfflinePackage(LocalOfflineInfo info, String path) {
        this.info = info;
        this.path = path;
    }

    public static OfflinePackage from(LocalOfflineInfo info) {
        return new OfflinePackage(info, OfflinePaths.getLocalDir(info));
    }

    public LocalOfflineInfo getInfo() {
        return info;
    }

    public String getPath() {
        return path;
    }
}
