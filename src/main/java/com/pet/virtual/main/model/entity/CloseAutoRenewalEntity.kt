package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.closeAutoRenewal.
 */
class CloseAutoRenewalEntity
