/*
 * Stores search history rows keyed by name, type and city code. Saving a key that already exists
 * only refreshes its updateTime, so reads ordered by updateTime descending list the most recently
 * used entries first. Writes run in asynchronous transactions and finish after the call returns,
 * while queryRecent reads one city synchronously. Unlike the address history, rows here carry no
 * user filter, and clearAll empties the whole table.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.AppDatabase;
import com.cytavel.dbbundle.accessor.inter.BusSearchHisDBAccessor;
import com.cytavel.dbbundle.table.bussearch.BusSearchHistoryColumns;
import com.cytavel.dbbundle.table.bussearch.BusSearchHistoryTable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：公交查询历史存储
 */
public class BusSearchHisDbAccessorImpl implements BusSearchHisDBAccessor {
    @Override
    public void saveHistory(final BusSearchHistoryTable busSearchHistoryTable) {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                BusSearchHistoryTable history = SQLite.select()
                        .from(BusSearchHistoryTable.class)
                        .where(BusSearchHistoryColumns.name.eq(busSearchHistoryTable.name))
                        .and(BusSearchHistoryColumns.type.eq(busSearchHistoryTable.type))
                        .and(BusSearchHistoryColumns.cityCode.eq(busSearchHistoryTable.cityCode))
                        .querySingle();
                if (history != null) {
                    //记录已经存在，只修改更新时间
                    history.updateTime = System.currentTimeMillis();
                    history.save();
                    return;
                }
                //记录不存在，就直接保存
                busSearchHistoryTable.updateTime = System.currentTimeMillis();
                busSearchHistoryTable.save();
            }
        }).build().execute();
    }

    @Override
    public void saveAll(List<BusSearchHistoryTable> busSearchHistoryList) {
        // Each item is handed to saveHistory, which opens its own async transaction, so every item
        // is checked against rows already stored.
        final List<BusSearchHistoryTable> list = busSearchHistoryList;
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                for (BusSearchHistoryTable busSearchHistoryTable : list) {
                    saveHistory(busSearchHistoryTable);
                }
            }
        }).build().execute();
    }

    @Override
    public List<BusSearchHistoryTable> queryRecent(int count, String cityCode) {
        List<BusSearchHistoryTable> allHistoryRecords = new Select().from(BusSearchHistoryTable.class)
                .where(BusSearchHistoryColumns.cityCode.eq(cityCode))
                .orderBy(BusSearchHistoryColumns.updateTime, false)
                .limit(count)
                .queryList();
        return allHistoryRecords;
    }

    @Override
    public void clearAll() {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                // No where clause, so every history row is removed, for all cities and types.
                SQLite.delete().from(BusSearchHistoryTable.class)
                        .execute();
            }
        }).build().execute();
    }

    /**
     * Returns the stored value only when its runtime class is exactly valueType; otherwise, or on
     * a JSON error, it returns defaultValue.
     */
    private <K> K getJsonValue(Class<K> valueType, JSONObject jsonObject, String key, K defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            if (jsonObject.has(key)) {
                Object value = jsonObject.get(key);
                if (value.getClass() == valueType) {
                    return (K) value;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
