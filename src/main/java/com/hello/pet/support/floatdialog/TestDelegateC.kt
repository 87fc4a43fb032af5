/*
 * Delegate with empty callbacks, attached to item C by addTestItems.
 */
package com.hello.pet.support.floatdialog

class TestDelegateC : PetFloatingViewDelegate {
    override fun verifyFail(item: PetFloatingItem) {
    }

    override fun verifySuccess(item: PetFloatingItem) {
    }
}
