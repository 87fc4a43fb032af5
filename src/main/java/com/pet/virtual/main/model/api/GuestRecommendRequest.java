/*
 * A request bean with two user ids, userId and followeeUserId, each set and read through its own
 * accessors, under the action value on the class.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * The users that followers of a visited user also follow (MineService.getGuestRecommendList).
 */
@ActionValue("pet.user.guest.recommend.list")
public class GuestRecommendRequest extends BaseApiModel {
    private String userId;
    /**
     * Kept apart from userId, so one request carries both ids.
     */
    private String followeeUserId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFolloweeUserId() {
        return followeeUserId;
    }

    public void setFolloweeUserId(String followeeUserId) {
        this.followeeUserId = followeeUserId;
    }
}
