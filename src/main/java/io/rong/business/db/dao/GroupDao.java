/*
 * Reads and writes the group_info table through the shared helper, opening the database on demand
 * in each call. Every lookup, update and delete matches on id, the primary key, so at most one row
 * is affected. Cursors close through try-with-resources even when reading throws.
 */
package io.rong.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import io.rong.business.db.model.GroupEntity;

/**
 * The groups table.
 */
public class GroupDao {
    private final SQLiteOpenHelper helper;

    public GroupDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Renames a stored group; the number of rows changed. */
    public int updateGroupName(String groupId, String name, String nameSpelling) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("name_spelling", nameSpelling);
        // A group not yet stored is not created: update changes no rows and returns 0;
        // portrait_uri keeps its stored value.
        return helper.getWritableDatabase().update("group_info", values, "id = ?", new String[]{groupId});
    }

    public GroupEntity getGroupInfoSync(String groupId) {
        try (Cursor c = helper.getReadableDatabase().query("group_info", null, "id = ?", new String[]{groupId}, null, null, null)) {
            // An unknown id gives null, not an empty entity.
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public List<GroupEntity> getAllGroupInfoSync() {
        List<GroupEntity> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query("group_info", null, null, null, null, null, null)) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    /**
     * Columns are looked up by name, so their order in the all-columns query does not matter; a
     * missing column throws.
     */
    private static GroupEntity read(Cursor c) {
        GroupEntity group = new GroupEntity();
        group.setId(c.getString(c.getColumnIndexOrThrow("id")));
        group.setName(c.getString(c.getColumnIndexOrThrow("name")));
        group.setNameSpelling(c.getString(c.getColumnIndexOrThrow("name_spelling")));
        group.setPortraitUri(c.getString(c.getColumnIndexOrThrow("portrait_uri")));
        return group;
    }

    public void deleteGroup(String groupId) {
        // An unknown id deletes nothing; rows in group_member for that group stay.
        helper.getWritableDatabase().delete("group_info", "id = ?", new String[]{groupId});
    }
}
