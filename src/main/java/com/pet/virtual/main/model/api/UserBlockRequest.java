/*
 * Request body for blocking or unblocking a user: the acting user, the target user and a type
 * code, each with a getter and setter.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Blocks (type 1) or unblocks (type 2) a user (MineService.blockUser).
 */
@ActionValue("pet.user.relation.shield")
public class UserBlockRequest extends BaseApiModel {
    private String userId;
    private String shieldUserId;
    /**
     * A primitive int, so when setType is never called it stays 0, which is neither 1 (block) nor
     * 2 (unblock).
     */
    private int type;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShieldUserId() {
        return shieldUserId;
    }

    public void setShieldUserId(String shieldUserId) {
        this.shieldUserId = shieldUserId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
