/*
 * Response holder with one list of panel cat items.
 */
package com.pet.virtual.main.model.entity;

import java.util.ArrayList;

/**
 * Answer of MineService.queryMySubscribeCats: the cats the user follows.
 */
public class PetMySubscribeCatInfo {
    private ArrayList<PetPanelSubscribeCatItem> followCatList;

    /**
     * Returns the stored list itself, not a copy, so changes to it show in this object.
     */
    public ArrayList<PetPanelSubscribeCatItem> getFollowCatList() {
        return followCatList;
    }

    public void setFollowCatList(ArrayList<PetPanelSubscribeCatItem> followCatList) {
        this.followCatList = followCatList;
    }
}
