/*
 * Request body for playing with a garden cat: three string fields, each with a plain getter and
 * setter, under the @ActionValue tag.
 */
package com.pet.virtual.main.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseApiModel;

/**
 * Plays with a cat of the garden (MineService.petGardenPlayCat).
 */
@ActionValue("pet.garden.cat.play")
public class PetGardenPlayCatRequest extends BaseApiModel {
    /**
     * Each field starts as null and stays so until its setter runs; no field is checked or
     * required here.
     */
    private String userId;
    private String catArchiveId;
    private String breed;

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

    public String getBreed() {
        return breed;
    }

    public void setBreed(String breed) {
        this.breed = breed;
    }
}
