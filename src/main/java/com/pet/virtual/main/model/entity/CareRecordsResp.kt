package com.pet.virtual.main.model.entity

/**
 * Answer of MineService.getCareRecords.
 */
class CareRecordsResp
