/*
 * Request body for following or unfollowing a user: the acting user, the followee and a type code,
 * each with a getter and setter.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Follows (type 1) or unfollows (type 2) a user (MineService.followUser).
 */
@ActionValue("pet.user.relation.follow")
public class UserFollowRequest extends BaseApiModel {
    private String userId;
    private String followeeUserId;
    /**
     * A primitive int, so when setType is never called it stays 0, which is neither 1 (follow) nor
     * 2 (unfollow).
     */
    private int type;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
