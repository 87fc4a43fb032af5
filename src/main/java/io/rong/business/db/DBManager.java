/*
 * Opens one SQLite database per process and hands out three table accessors that share one open
 * helper. getInstance builds the instance lazily. The constructor does not open the database; the
 * first getReadableDatabase or getWritableDatabase call from any accessor does. That call runs
 * onCreate once, which makes the user, group_info and group_member tables at version 1.
 */
package io.rong.business.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.rong.business.db.dao.GroupDao;
import io.rong.business.db.dao.GroupMemberDao;
import io.rong.business.db.dao.UserDao;

/**
 * The chat's database (users, groups and group members) and its tables' accessors.
 */
public class DBManager {
    private static final String DB_NAME = "rong_business.db";
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance made by
     * another thread.
     */
    private static volatile DBManager instance;

    private final GroupDao groupDao;
    private final GroupMemberDao groupMemberDao;
    private final UserDao userDao;

    private DBManager(Context context) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE user (id TEXT PRIMARY KEY, name TEXT, name_spelling TEXT, portrait_uri TEXT, alias TEXT)");
                db.execSQL("CREATE TABLE group_info (id TEXT PRIMARY KEY, name TEXT, name_spelling TEXT, portrait_uri TEXT)");
                // The composite key lets a user be in many groups but only once per group;
                // GroupMemberDao's replace-on-conflict inserts depend on this pair.
                db.execSQL("CREATE TABLE group_member (group_id TEXT, user_id TEXT, nick_name TEXT, nick_name_spelling TEXT,"
                        + " role INTEGER, PRIMARY KEY (group_id, user_id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        groupDao = new GroupDao(helper);
        groupMemberDao = new GroupMemberDao(helper);
        userDao = new UserDao(helper);
    }

    public static DBManager getInstance(Context context) {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // building two instances.
            synchronized (DBManager.class) {
                if (instance == null) {
                    // The application context is kept so no activity is held; later calls ignore
                    // their context argument.
                    instance = new DBManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public GroupDao getGroupDao() {
        return groupDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
