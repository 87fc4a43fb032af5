/*
 * Reads and writes the user's session and profile through one UserTable row. Each getter and each
 * write starts from read, which yields the stored row or a fresh UserTable when there is none, so
 * an empty table is never an error. Writes change only their own fields and save the whole row,
 * leaving the rest as stored. clear removes the row itself.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.accessor.inter.UserDBAccessor;
import com.cytavel.dbbundle.table.common.UserTable;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user in the single row of UserTable; reads and writes run on the calling thread.
 */
public class UserDbAccessorImpl implements UserDBAccessor {

    /**
     * No conditions, so querySingle takes the first row; with no row a new UserTable stands in,
     * and saving it stores the row.
     */
    private UserTable read() {
        UserTable user = new Select().from(UserTable.class).where().querySingle();
        return user == null ? new UserTable() : user;
    }

    /**
     * Each getter runs its own query, so reading several fields makes several reads.
     */
    @Override
    public String getToken() {
        return read().token;
    }

    @Override
    public String getTicket() {
        return read().ticket;
    }

    @Override
    public String getUserId() {
        return read().userId;
    }

    @Override
    public String getUserGuid() {
        return read().guid;
    }

    @Override
    public String getUserNewId() {
        return read().userNewId;
    }

    @Override
    public String getMobilePhone() {
        return read().mobilePhone;
    }

    @Override
    public String getNickName() {
        return read().nickName;
    }

    /**
     * Only the seven listed keys are merged, each by value; for {"token":"t","id":42} the token
     * becomes "t" and userId "42", and every other field keeps its stored value.
     */
    @Override
    public void saveLoginInfo(String loginInfoJson) {
        try {
            JSONObject json = new JSONObject(loginInfoJson);
            UserTable user = read();
            user.token = value(json, "token", user.token);
            user.ticket = value(json, "ticket", user.ticket);
            user.guid = value(json, "guid", user.guid);
            user.userId = value(json, "id", user.userId);
            user.userNewId = value(json, "userNewId", user.userNewId);
            user.nickName = value(json, "nickname", user.nickName);
            user.mobilePhone = value(json, "mobile", user.mobilePhone);
            user.save();
        } catch (JSONException e) {
            // Malformed JSON saves nothing and surfaces as an unchecked IllegalArgumentException
            // with the parse error as cause.
            throw new IllegalArgumentException("login info is not JSON", e);
        }
    }

    // A missing key or a JSON null keeps the stored value.
    private static String value(JSONObject json, String key, String stored) {
        // isNull is true for a missing key and for JSON null; otherwise optString returns the
        // value as text, so numbers and booleans are stored as strings.
        return json.isNull(key) ? stored : json.optString(key);
    }

    @Override
    public void saveMobile(String mobile) {
        UserTable user = read();
        user.mobilePhone = mobile;
        user.save();
    }

    @Override
    public void clearToken() {
        // Token and ticket go null in the same save; profile fields are kept.
        UserTable user = read();
        user.token = null;
        user.ticket = null;
        user.save();
    }

    @Override
    public void clearUserInfo() {
        UserTable user = read();
        user.guid = null;
        user.userId = null;
        user.userNewId = null;
        user.mobilePhone = null;
        user.nickName = null;
        user.save();
    }

    @Override
    public void clear() {
        // Deletes the row, unlike clearToken and clearUserInfo, which keep it; later reads see a
        // fresh UserTable.
        Delete.table(UserTable.class);
    }
}
