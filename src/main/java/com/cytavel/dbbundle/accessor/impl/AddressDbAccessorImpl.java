/*
 * Keeps a per-user address history. Each query, insert and delete filters by the user id read from
 * the user accessor at call time, and a record counts as a duplicate when user, name and address
 * all match. Saving a duplicate only refreshes its updateTime, so ordering by updateTime
 * descending lists the most recently used rows first; queryRecent and getRecentAsJson read that
 * order, and deleteOldest trims it. Writes run through asynchronous transactions or async saves
 * and finish after the method returns, while the three read methods run on the caller's thread.
 */
package com.cytavel.dbbundle.accessor.impl;

import com.cytavel.dbbundle.AppDatabase;
import com.cytavel.dbbundle.accessor.DbAccessorManager;
import com.cytavel.dbbundle.accessor.inter.AddressDBAccessor;
import com.cytavel.dbbundle.table.address.AddressColumns;
import com.cytavel.dbbundle.table.address.AddressTable;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDbAccessorImpl implements AddressDBAccessor {

    @Override
    public void saveFromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String address = getJsonValue(String.class, jsonObject, "address", "");
            String name = getJsonValue(String.class, jsonObject, "name", "");
            // The duplicate check needs only address and name, so the remaining fields are read
            // only when a new row is built.
            AddressTable existing = findExisting(address, name);
            if (existing != null) {
                //已经存在的话，只修改更新时间
                existing.updateTime = System.currentTimeMillis();
                existing.async().save();
                return;
            }

            // getJsonValue compares exact classes, so a lat written as the JSON integer 30 is
            // parsed as an Integer, not a Double, and becomes 0; 30.5 is kept.
            double lat = getJsonValue(Double.class, jsonObject, "lat", 0D);
            double lng = getJsonValue(Double.class, jsonObject, "lng", 0D);
            String adCode = getJsonValue(String.class, jsonObject, "adCode", "");
            String cityCode = getJsonValue(String.class, jsonObject, "cityCode", "");
            String cityName = getJsonValue(String.class, jsonObject, "cityName", "");
            String poiId = getJsonValue(String.class, jsonObject, "poiId", "");
            AddressTable addressTable = new AddressTable();
            addressTable.setName(name);
            addressTable.setAddress(address);
            addressTable.setLat(lat);
            addressTable.setLng(lng);
            addressTable.setAdCode(adCode);
            addressTable.setCityCode(cityCode);
            addressTable.setCityName(cityName);
            addressTable.setPoiId(poiId);
            addressTable.setTime(System.currentTimeMillis());
            // Tags the row with the user id current at save time, so only that user's queries
            // return it.
            addressTable.setUserId(DbAccessorManager.getInstance().getUserAccessor().getUserId());
            addressTable.async().save();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveAddress(final AddressTable addressTable) {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                String currentUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
                AddressTable address = SQLite.select()
                        .from(AddressTable.class)
                        .where(AddressColumns.userId.eq(currentUserId))
                        .and(AddressColumns.name.eq(addressTable.name))
                        .and(AddressColumns.address.eq(addressTable.address))
                        .querySingle();
                if (address != null) {
                    //地址已经存在，只修改更新时间
                    address.updateTime = System.currentTimeMillis();
                    address.save();
                    return;
                }
                //地址不存在，就直接保存
                addressTable.userId = currentUserId;
                addressTable.updateTime = System.currentTimeMillis();
                addressTable.save();
            }
        }).build().execute();
    }

    @Override
    public void saveAll(List<AddressTable> addressList) {
        final List<AddressTable> addressTables = addressList;
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                for (AddressTable addressTable : addressTables) {
                    saveAddress(addressTable);
                }
            }
        }).build().execute();
    }

    @Override
    public List<AddressTable> queryRecent(int count) {
        String currentUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
        List<AddressTable> allAddressRecords = new Select().from(AddressTable.class)
                .where(AddressColumns.userId.eq(currentUserId))
                .orderBy(AddressColumns.updateTime, false)
                .limit(count)
                .queryList();
        return allAddressRecords;
    }

    @Override
    public void deleteOldest(final int offset) {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                String currentUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
                // 按更新时间倒序取第 offset 条，删除它及更旧的记录
                AddressTable oldAddressRecord = SQLite.select(AddressColumns.updateTime).from(AddressTable.class)
                        .where(AddressColumns.userId.eq(currentUserId))
                        .orderBy(AddressColumns.updateTime, false)
                        .offset(offset)
                        .querySingle();
                // Fewer than offset + 1 rows means there is nothing to trim.
                if (oldAddressRecord == null) {
                    return;
                }
                Long oldLong = oldAddressRecord.updateTime;
                SQLite.delete()
                        .from(AddressTable.class)
                        .where(AddressColumns.updateTime.lessThanOrEq(oldLong))
                        .and(AddressColumns.userId.eq(currentUserId))
                        .execute();
            }
        }).build().execute();
    }

    @Override
    public void clearAll() {
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ITransaction() {
            @Override
            public void execute(DatabaseWrapper databaseWrapper) {
                String currentUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
                SQLite.delete().from(AddressTable.class)
                        .where(AddressColumns.userId.eq(currentUserId))
                        .execute();
            }
        }).build().execute();
    }


    @Override
    public String getRecentAsJson() {
        String currentUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
        List<AddressTable> tables = new Select().from(AddressTable.class)
                .where(AddressColumns.userId.eq(currentUserId))
                .orderBy(AddressColumns.updateTime, false)
                .limit(15)
                .queryList();
        ArrayList<String> addresses = new ArrayList<>();
        if (tables.size() > 0) {
            for (AddressTable addressTable : tables) {
                try {
                    JSONObject addressJson = new JSONObject();
                    addressJson.put("name", addressTable.getName());
                    addressJson.put("address", addressTable.getAddress());
                    addressJson.put("lat", addressTable.getLat());
                    addressJson.put("lng", addressTable.getLng());
                    addressJson.put("adCode", addressTable.getAdCode());
                    addressJson.put("cityCode", addressTable.getCityCode());
                    addressJson.put("cityName", addressTable.getCityName());
                    addressJson.put("poiId", addressTable.getPoiId());
                    addresses.add(addressJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return addresses.toString();
    }

    /**
     * Synchronous lookup of the current user's row with exactly this address and name; it returns
     * null when no such row exists.
     */
    private AddressTable findExisting(String address, String name) {
        String currentUserId = DbAccessorManager.getInstance().getUserAccessor().getUserId();
        AddressTable existing = new Select()
                .from(AddressTable.class)
                .where(AddressColumns.address.eq(address))
                .and(AddressColumns.name.eq(name))
                .and(AddressColumns.userId.eq(currentUserId))
                .querySingle();
        return existing;
    }

    // 类型不匹配或取值失败时返回默认值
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
