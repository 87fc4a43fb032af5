/*
 * Builds LocalOfflineInfo records from stored JSON or from a server entry.
 */
package com.cytavel.h5offline.core.vo;

import android.text.TextUtils;

import org.json.JSONObject;

public class LocalOfflineInfoFactory {

    /**
     * Null when the entry has no name or version.
     */
    public static LocalOfflineInfo fromJson(JSONObject json) {
        String name = json.optString("name");
        String version = json.optString("version");
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(version)) {
            return null;
        }
        // guid and checksum are optional and default to empty strings.
        return new LocalOfflineInfo(name, version, json.optString("guid"), json.optString("checksum"));
    }

    public static LocalOfflineInfo fromRemote(RemoteOfflineInfo remote) {
        // Copies the four shared fields and leaves out the download URL and patch details.
        return new LocalOfflineInfo(remote.getName(), remote.getVersion(), remote.getGuid(), remote.getChecksum());
    }
}
