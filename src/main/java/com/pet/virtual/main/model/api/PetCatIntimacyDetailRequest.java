/*
 * A request bean pairing a user id with a cat archive id, each with a getter and a setter, under
 * the action value on the class.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * The user's closeness with one cat (MineService.getCatIntimacyDetail).
 */
@ActionValue("pet.garden.cat.intimacy.detail")
public class PetCatIntimacyDetailRequest extends BaseApiModel {
    private String userId;
    /**
     * Names a single cat, so the request asks about one cat at a time.
     */
    private String catArchiveId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCatArchiveId() {
        return catArchiveId;
    }

    public void setCatArchiveId(String catArchiveId) {
        this.catArchiveId = catArchiveId;
    }
}
