/*
 * Immutable record of one installed package, written to JSON by toJson under the same four keys
 * that LocalOfflineInfoFactory.fromJson reads back.
 */
package com.cytavel.h5offline.core.vo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An installed offline package: its name, version, build id (guid) and the checksum it was
 * published with.
 */
public class LocalOfflineInfo {

    private final String name;
    private final String version;
    private final String guid;
    private final String checksum;

    public LocalOfflineInfo(String name, String version, String guid, String checksum) {
        this.name = name;
        this.version = version;
        this.guid = guid;
        this.checksum = checksum;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getGuid() {
        return guid;
    }

    public String getChecksum() {
        return checksum;
    }

    /**
     * org.json drops a key whose value is null, and fromJson reads a missing key as an empty
     * string, so a null guid or checksum comes back as "".
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("version", version)
                .put("guid", guid).put("checksum", checksum);
    }
}
