/*
 * A DBFlow model in AppDatabase holding the signed-in user's ids, session token and ticket, phone
 * number and nickname.
 */
package com.cytavel.dbbundle.table.common;

import com.cytavel.dbbundle.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The signed-in user: one row, under ROW_ID.
 */
@Table(database = AppDatabase.class)
public class UserTable extends BaseModel {
    public static final int ROW_ID = 1;

    /**
     * Every instance starts with rowId 1, so saving any of them targets the same single row and
     * writes over the earlier user's fields.
     */
    @PrimaryKey
    public int rowId = ROW_ID;
    @Column
    public String guid;
    @Column
    public String userId;
    @Column
    public String userNewId;
    @Column
    public String token;
    @Column
    public String ticket;
    @Column
    public String mobilePhone;
    @Column
    public String nickName;
}
