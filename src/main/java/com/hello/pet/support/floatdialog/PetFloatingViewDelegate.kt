package com.hello.pet.support.floatdialog

/**
 * Told whether its floating view may show (no higher item overlaps it) or not.
 */
interface PetFloatingViewDelegate {
    fun verifyFail(item: PetFloatingItem)

    fun verifySuccess(item: PetFloatingItem)
}
