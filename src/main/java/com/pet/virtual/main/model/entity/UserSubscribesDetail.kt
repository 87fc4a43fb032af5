package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getSubscribeList: a page of followed cat houses.
 */
class UserSubscribesDetail {
    var records: ArrayList<PetSubscribeItem>? = null
}
