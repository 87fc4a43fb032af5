package com.cytavel.h5offline.core.policy;

import android.net.Uri;

import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineRequest;
import com.cytavel.h5offline.core.vo.OfflineResource;

/**
 * Decides which installed package, if any, answers a URL.
 */
public interface IOfflinePolicy {

    OfflineRequest match(Uri uri);

    OfflineResource load(OfflineRequest request);

    /**
     * The package that holds the page at url, or null.
     */
    OfflinePackage getOfflinePkg(String url);
}
