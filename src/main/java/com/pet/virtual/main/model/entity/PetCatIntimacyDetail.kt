package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getCatIntimacyDetail.
 */
class PetCatIntimacyDetail
