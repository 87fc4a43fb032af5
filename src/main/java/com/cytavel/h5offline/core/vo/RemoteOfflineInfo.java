/*
 * Holds one server entry for a package, read from and written back to JSON with the same keys,
 * including an optional diff object that becomes DiffInfo. fromJson insists only on a name, so an
 * entry with an empty version or url still parses, and isValid later decides whether it can be
 * installed. equals and hashCode cover all six fields and, through DiffInfo, the patch details, so
 * two entries are equal only when every field matches.
 */
package com.cytavel.h5offline.core.vo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

/**
 * An offline package as the server lists it: name, version, build id (guid), checksum, the URL of
 * the full zip and, where the server has one, a patch from an installed build.
 */
public class RemoteOfflineInfo {

    private final String name;
    private final String version;
    private final String guid;
    private final String checksum;
    private final String url;
    private final DiffInfo diffInfo;

    public RemoteOfflineInfo(String name, String version, String guid, String checksum, String url, DiffInfo diffInfo) {
        this.name = name;
        this.version = version;
        this.guid = guid;
        this.checksum = checksum;
        this.url = url;
        this.diffInfo = diffInfo;
    }

    /**
     * Null when the entry has no name.
     */
    public static RemoteOfflineInfo fromJson(JSONObject json) {
        String name = json.optString("name");
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        JSONObject diff = json.optJSONObject("diff");
        // Absent string fields become "". A diff object that lacks its keys still yields a
        // DiffInfo, with empty patchUrl and fromGuid.
        return new RemoteOfflineInfo(name, json.optString("version"), json.optString("guid"),
                json.optString("checksum"), json.optString("url"),
                diff == null ? null : new DiffInfo(diff.optString("patchUrl"), diff.optString("fromGuid")));
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("name", name).put("version", version).put("guid", guid)
                .put("checksum", checksum).put("url", url);
        // The diff key is written only when there is a patch, and fromJson reads its absence back
        // as a null DiffInfo.
        if (diffInfo != null) {
            json.put("diff", new JSONObject().put("patchUrl", diffInfo.getPatchUrl()).put("fromGuid", diffInfo.getFromGuid()));
        }
        return json;
    }

    /**
     * A package can be installed when it has a version and a zip to download.
     */
    public boolean isValid() {
        // Example: {"name":"home","version":"2"} parses but is not valid, because url is "".
        return !TextUtils.isEmpty(version) && !TextUtils.isEmpty(url);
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

    public String getUrl() {
        return url;
    }

    public DiffInfo getDiffInfo() {
        return diffInfo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RemoteOfflineInfo)) return false;
        RemoteOfflineInfo that = (RemoteOfflineInfo) o;
        // Objects.equals treats two nulls as equal, so entries that lack the same optional fields
        // still compare equal.
        return Objects.equals(name, that.name) && Objects.equals(version, that.version)
                && Objects.equals(guid, that.guid) && Objects.equals(checksum, that.checksum)
                && Objects.equals(url, that.url) && Objects.equals(diffInfo, that.diffInfo);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares, so equal entries always get the same
        // hash.
        return Objects.hash(name, version, guid, checksum, url, diffInfo);
    }

    /**
     * A bsdiff patch that turns the installed build fromGuid into this one.
     */
    public static class DiffInfo {

        private final String patchUrl;
        private final String fromGuid;

        public DiffInfo(String patchUrl, String fromGuid) {
            this.patchUrl = patchUrl;
            this.fromGuid = fromGuid;
        }

        public String getPatchUrl() {
            return patchUrl;
        }

        public String getFromGuid() {
            return fromGuid;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof DiffInfo)) return false;
            DiffInfo that = (DiffInfo) o;
            // Two patches are equal when both the URL and the source build match.
            return Objects.equals(patchUrl, that.patchUrl) && Objects.equals(fromGuid, that.fromGuid);
        }

        @Override
        public int hashCode() {
            return Objects.hash(patchUrl, fromGuid);
        }
    }
}
