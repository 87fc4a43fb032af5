/*
 * Delegate with empty callbacks, attached to item D by addTestItems.
 */
package com.hello.pet.support.floatdialog

class TestDelegateD : PetFloatingViewDelegate {
    override fun verifyFail(item: PetFloatingItem) {
    }

    override fun verifySuccess(item: PetFloatingItem) {
    }
}
