package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.queryMyPanelSubscribeCats: the followed cats of the cat panel.
 */
class PetMyPanelSubscribeCatInfo {
    var followCatList: ArrayList<PetPanelSubscribeCatItem>? = null
}
