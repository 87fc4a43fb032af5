package com.pet.business.house.model.entity

/**
 * One page of cat houses.
 */
class CatHouseListResult {
    var records: List<CatHouseItem>? = null
}
