/*
 * Delegate with empty default callbacks, so implementers override only the ones they need.
 */
package com.hello.pet.support.floatdialog

interface PetFloatingViewDefaultDelegate : PetFloatingViewDelegate {
    /**
     * 提供默认实现
     */
    override fun verifyFail(item: PetFloatingItem) {

    }

    override fun verifySuccess(item: PetFloatingItem) {

    }

}
