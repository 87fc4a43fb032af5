/*
 * Request body with one string field and its getter and setter; the @ActionValue tag carries the
 * action string the request goes under.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Ends the user's relation with a followed cat (MineService.catRelationshipChange).
 */
@ActionValue("pet.garden.cat.relationship.change")
public class PetGardenCatRelationShipRequest extends BaseApiModel {
    /**
     * Unset, the id stays null; nothing here checks it.
     */
    private String catArchiveId;

    public String getCatArchiveId() {
        return catArchiveId;
    }

    public void setCatArchiveId(String catArchiveId) {
        this.catArchiveId = catArchiveId;
    }
}
