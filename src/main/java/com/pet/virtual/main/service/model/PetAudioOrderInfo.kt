package com.pet.virtual.main.service.model

/**
 * Answer of MineService.getIsHaveAuditingOrder.
 */
class PetAudioOrderInfo
