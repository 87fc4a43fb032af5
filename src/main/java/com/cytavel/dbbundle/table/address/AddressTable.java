/*
 * DBFlow model of one saved address in AppDatabase. Each annotated public field is a column, and
 * saving goes through BaseModel, which writes the row by its autoincrement id. Most fields have a
 * getter and setter, but userId and time only have setters and updateTime has neither, so those
 * are reached through the public fields or AddressColumns.
 */
package com.cytavel.dbbundle.table.address;

import com.cytavel.dbbundle.AppDatabase;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A searched address, kept per user; updateTime orders the recent list.
 */
@Table(database = AppDatabase.class)
public class AddressTable extends BaseModel {
    /**
     * Left at 0 on a new row, so the database assigns the next id on insert.
     */
    @PrimaryKey(autoincrement = true)
    public long id;
    @Column
    public String name;
    @Column
    public String address;
    /**
     * Plain doubles, so an address saved without coordinates stores 0.0 for both.
     */
    @Column
    public double lat;
    @Column
    public double lng;
    @Column
    public String adCode;
    @Column
    public String cityCode;
    @Column
    public String cityName;
    @Column
    public String poiId;
    /**
     * Only a setter exists; queries reach it through AddressColumns.userId.
     */
    @Column
    public String userId;
    /**
     * Setter only; AddressColumns exposes updateTime but not this field.
     */
    @Column
    public long time;
    /**
     * No accessors; set through the public field and used in queries as AddressColumns.updateTime.
     */
    @Column
    public long updateTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPoiId() {
        return poiId;
    }

    public void setPoiId(String poiId) {
        this.poiId = poiId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
