/*
 * Stores group memberships and reads them joined with the user table. insertGroupMemberList writes
 * a whole list in one transaction. The two readers share MEMBER_QUERY, and read maps its columns
 * by position. Because the join is a LEFT JOIN, a member with no stored user row still comes back,
 * with a null name and portrait.
 */
package io.rong.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import io.rong.business.db.model.GroupMemberInfoEntity;
import io.rong.business.model.GroupMember;

/**
 * The group members table; a member is read together with the user's own name and portrait.
 */
public class GroupMemberDao {
    /**
     * Column positions are 0 group_id, 1 user_id, 2 nick_name, 3 role, 4 name and 5 portrait_uri;
     * read depends on this order. Callers append an extra AND filter after the WHERE.
     */
    private static final String MEMBER_QUERY = "SELECT m.group_id, m.user_id, m.nick_name, m.role, u.name, u.portrait_uri"
            + " FROM group_member m LEFT JOIN user u ON u.id = m.user_id WHERE m.group_id = ?";

    private final SQLiteOpenHelper helper;

    public GroupMemberDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Stores the members, replacing stored ones of the same group and user. */
    public void insertGroupMemberList(List<GroupMemberInfoEntity> members) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // If any insert throws, setTransactionSuccessful is skipped and endTransaction rolls back
        // every row of the list; an empty list commits nothing.
        db.beginTransaction();
        try {
            for (GroupMemberInfoEntity member : members) {
                ContentValues values = new ContentValues();
                values.put("group_id", member.getGroupId());
                values.put("user_id", member.getUserId());
                values.put("nick_name", member.getNickName());
                values.put("nick_name_spelling", member.getNickNameSpelling());
                values.put("role", member.getRole());
                // Replace removes the stored row with the same group and user and writes this one
                // whole. So a second entry for the same pair in the list wins, and its null fields
                // overwrite stored values.
                db.insertWithOnConflict("group_member", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes every member of a group. */
    public void deleteGroupMember(String groupId) {
        helper.getWritableDatabase().delete("group_member", "group_id = ?", new String[]{groupId});
    }

    public GroupMember getGroupMemberInfoSync(String groupId, String userId) {
        // userId binds to the appended AND as the second argument, after groupId for the WHERE.
        try (Cursor c = helper.getReadableDatabase().rawQuery(MEMBER_QUERY + " AND m.user_id = ?", new String[]{groupId, userId})) {
            return c.moveToFirst() ? read(c) : null;
        }
    }

    public List<GroupMember> getGroupMemberListSync(String groupId) {
        List<GroupMember> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().rawQuery(MEMBER_QUERY, new String[]{groupId})) {
            while (c.moveToNext()) {
                list.add(read(c));
            }
        }
        return list;
    }

    private static GroupMember read(Cursor c) {
        // The constructor wants name (4) and portrait (5) before the nickname (2), with role (3)
        // last, so the positions here do not follow the select order.
        return new GroupMember(c.getString(0), c.getString(1), c.getString(4), c.getString(5), c.getString(2), c.getInt(3));
    }
}
