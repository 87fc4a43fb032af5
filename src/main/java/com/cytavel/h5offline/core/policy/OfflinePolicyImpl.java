/*
 * Maps a web URL onto a file inside an installed offline package. match turns the URI into a
 * host/path relative path and tries it against each package folder from OfflineController. load
 * and getOfflinePkg both build on that result.
 */
package com.cytavel.h5offline.core.policy;

import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.h5offline.core.OfflineController;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineRequest;
import com.cytavel.h5offline.core.vo.OfflineResource;

import java.io.File;

/**
 * A URL matches a package when the package's folder holds the file host/path (index.html for a
 * path ending in "/"). Query and fragment play no part.
 */
public class OfflinePolicyImpl implements IOfflinePolicy {

    private static final String INDEX = "index.html";

    private final OfflineController offlineController;

    public OfflinePolicyImpl(OfflineController offlineController) {
        this.offlineController = offlineController;
    }

    @Override
    public OfflineRequest match(Uri uri) {
        String relativePath = toRelativePath(uri);
        if (relativePath != null) {
            // The first folder that holds a regular file wins, so when two packages share a path
            // the earlier one in the list answers.
            for (OfflinePackage pkg : offlineController.getOfflinePkgList()) {
                File file = new File(pkg.getPath(), relativePath);
                if (file.isFile()) {
                    return new OfflineRequest(uri, pkg, file);
                }
            }
        }
        return new OfflineRequest(uri, null, null);
    }

    @Override
    public OfflineResource load(OfflineRequest request) {
        return new OfflineResource(request.getFile());
    }

    @Override
    public OfflinePackage getOfflinePkg(String url) {
        return match(Uri.parse(url)).getOfflinePackage();
    }

    private static String toRelativePath(Uri uri) {
        String scheme = uri.getScheme();
        // Reads as (neither http nor https) or empty host, since && binds tighter than ||.
        if (!"http".equals(scheme) && !"https".equals(scheme) || TextUtils.isEmpty(uri.getHost())) {
            return null;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path) || path.endsWith("/")) {
            path = (TextUtils.isEmpty(path) ? "/" : path) + INDEX;
        }
        String relativePath = uri.getHost() + path;
        for (String segment : relativePath.split("/")) {
            // A .. segment could climb out of the package folder, so such a URL matches nothing.
            if ("..".equals(segment)) {
                return null;
            }
        }
        return relativePath;
    }
}
