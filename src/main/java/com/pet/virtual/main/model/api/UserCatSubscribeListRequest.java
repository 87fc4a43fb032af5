/*
 * Request body for a page of followed cat houses: paging, two user ids and an optional position.
 * The no-argument constructor leaves everything at defaults, and the four-argument one fills all
 * but the position.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * A page of the cat houses a user follows (MineService.getSubscribeList).
 */
@ActionValue("pet.user.cathouse.subscribe.list")
public class UserCatSubscribeListRequest extends BaseApiModel {
    /**
     * With the no-argument constructor these primitive ints stay 0 until their setters run, so a
     * caller that skips them leaves page 0 and size 0.
     */
    private int curPage;
    private int pageSize;
    private String userId;
    private String mainUserId;
    private String latitude;
    private String longitude;

    public UserCatSubscribeListRequest() {
    }

    /**
     * Fills paging and both ids; for example, new UserCatSubscribeListRequest(1, 10, id, mainId)
     * still has null latitude and longitude until their setters are called.
     */
    public UserCatSubscribeListRequest(int curPage, int pageSize, String userId, String mainUserId) {
        this.curPage = curPage;
        this.pageSize = pageSize;
        this.userId = userId;
        this.mainUserId = mainUserId;
    }

    public int getCurPage() {
        return curPage;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMainUserId() {
        return mainUserId;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
