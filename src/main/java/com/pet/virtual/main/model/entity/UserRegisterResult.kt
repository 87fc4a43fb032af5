package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.userRegister.
 */
class UserRegisterResult
