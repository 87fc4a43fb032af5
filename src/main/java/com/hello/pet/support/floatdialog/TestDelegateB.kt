/*
 * Delegate with empty callbacks, attached to item B by addTestItems.
 */
package com.hello.pet.support.floatdialog

class TestDelegateB : PetFloatingViewDelegate {
    override fun verifyFail(item: PetFloatingItem) {
    }

    override fun verifySuccess(item: PetFloatingItem) {
    }
}
