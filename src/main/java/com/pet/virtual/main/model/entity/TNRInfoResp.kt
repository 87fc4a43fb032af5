package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getOperateIconConfig.
 */
class TNRInfoResp
