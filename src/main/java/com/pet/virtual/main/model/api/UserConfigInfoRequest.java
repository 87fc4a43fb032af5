/*
 * Request body for the user's settings query: a user id and a scene type, each with a plain getter
 * and setter.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * The user's settings; scene "mine" for the user centre (MineService.userConfigInfo).
 */
@ActionValue("pet.user.config.query")
public class UserConfigInfoRequest extends BaseApiModel {
    private String userId;
    /**
     * Free text, not checked here; the class comment gives "mine" as the user centre's scene.
     */
    private String sceneType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSceneType() {
        return sceneType;
    }

    public void setSceneType(String sceneType) {
        this.sceneType = sceneType;
    }
}
