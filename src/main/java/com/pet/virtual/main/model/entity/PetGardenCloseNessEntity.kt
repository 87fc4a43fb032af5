package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getCatIntimacy.
 */
class PetGardenCloseNessEntity
