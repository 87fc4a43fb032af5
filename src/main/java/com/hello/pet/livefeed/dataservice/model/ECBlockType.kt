package com.hello.pet.livefeed.dataservice.model

/**
 * Kinds of e-commerce ad block (PetECBlockInfo.type).
 */
object ECBlockType {
    const val PRODUCT = 1
    const val PICTURE = 2
    const val VIDEO = 3
}
