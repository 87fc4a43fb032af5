package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.petGardenPlayCat.
 */
class PetCatPlayResultInfo
