/*
 * Reads and writes the user table through the shared helper, matching on id, the primary key.
 * insertUserListIgnoreExist adds users in one transaction and skips ids already stored.
 * updateNameAndPortrait changes name, spelling and portrait of an existing row. Between them, a
 * user inserted once can later be refreshed while the alias written by the first insert stays.
 */
package io.rong.business.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

import io.rong.business.db.model.UserInfo;

/**
 * The users table.
 */
public class UserDao {
    private final SQLiteOpenHelper helper;

    public UserDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    /** Changes a stored user's name and portrait (the alias stays); the number of rows changed. */
    public int updateNameAndPortrait(String userId, String name, String nameSpelling, String portraitUri) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("name_spelling", nameSpelling);
        values.put("portrait_uri", portraitUri);
        // A user not yet stored is not added; update matches no row and returns 0.
        return helper.getWritableDatabase().update("user", values, "id = ?", new String[]{userId});
    }

    public UserInfo getUserByIdSync(String userId) {
        try (Cursor c = helper.getReadableDatabase().query("user", null, "id = ?", new String[]{userId}, null, null, null)) {
            // An unknown id returns null.
            if (!c.moveToFirst()) {
                return null;
            }
            UserInfo user = new UserInfo();
            user.setId(c.getString(c.getColumnIndexOrThrow("id")));
            user.setName(c.getString(c.getColumnIndexOrThrow("name")));
            user.setNameSpelling(c.getString(c.getColumnIndexOrThrow("name_spelling")));
            user.setPortraitUri(c.getString(c.getColumnIndexOrThrow("portrait_uri")));
            // The alias read here comes only from insertUserListIgnoreExist, since
            // updateNameAndPortrait never writes it.
            user.setAlias(c.getString(c.getColumnIndexOrThrow("alias")));
            return user;
        }
    }

    /** Stores the users not stored yet; stored ones stay as they are. */
    public void insertUserListIgnoreExist(List<UserInfo> users) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (UserInfo user : users) {
                ContentValues values = new ContentValues();
                values.put("id", user.getId());
                values.put("name", user.getName());
                values.put("name_spelling", user.getNameSpelling());
                values.put("portrait_uri", user.getPortraitUri());
                values.put("alias", user.getAlias());
                // Ignore leaves an existing row as it is, so new values for a stored id are
                // dropped here; updateNameAndPortrait is what applies them.
                db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // Reached only if no insert threw; otherwise endTransaction rolls back the whole list.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
