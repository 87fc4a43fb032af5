/*
 * Holds the parsed remote package list and converts it to and from a JSON array. contentEquals
 * compares two lists by name, so entry order does not matter.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteOfflineList {

    public List<RemoteOfflineInfo> remoteInfos;

    public RemoteOfflineList() {
        remoteInfos = new ArrayList<>(0);
    }

    /**
     * Never returns null. Malformed text gives an empty list, an error partway keeps the entries
     * parsed before it, and entries that fromJson rejects are skipped.
     */
    public static RemoteOfflineList parse(String text) {
        RemoteOfflineList list = new RemoteOfflineList();
        try {
            JSONArray arr = new JSONArray(text);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jObj = arr.getJSONObject(i);
                RemoteOfflineInfo info = RemoteOfflineInfo.fromJson(jObj);
                if (info != null) list.remoteInfos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Entries whose toJson throws are left out of the array.
     */
    public String toJson() {
        JSONArray arr = new JSONArray();
        for (RemoteOfflineInfo remote : remoteInfos) {
            try {
                arr.put(remote.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arr.toString();
    }

    /**
     * True when the sizes match and every entry has an equal entry of the same name in the other
     * list. For example, [a, b] against [b, a] with equal entries is true. With duplicate names,
     * only the first match in the other list is compared.
     */
    public boolean contentEquals(RemoteOfflineList another) {
        if (remoteInfos.size() != another.remoteInfos.size()) return false;
        for (RemoteOfflineInfo info : remoteInfos) {
            RemoteOfflineInfo other = findByName(another.remoteInfos, info.getName());
            if (other == null) return false;
            if (!info.equals(other)) return false;
        }
        return true;
    }

    private RemoteOfflineInfo findByName(List<RemoteOfflineInfo> list, String name) {
        for (RemoteOfflineInfo info : list) {
            if (TextUtils.equals(info.getName(), name)) return info;
        }
        return null;
    }
}
