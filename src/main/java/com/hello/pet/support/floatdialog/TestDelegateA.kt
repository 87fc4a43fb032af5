/*
 * Delegate with empty callbacks, attached to item A by addTestItems.
 */
package com.hello.pet.support.floatdialog

class TestDelegateA : PetFloatingViewDelegate {
    override fun verifyFail(item: PetFloatingItem) {
    }
    override fun verifySuccess(item: PetFloatingItem) {
    }
}
