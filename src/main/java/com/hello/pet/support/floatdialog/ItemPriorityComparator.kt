/*
 * Orders floating items by ascending level using compareValues, so higher levels sort last.
 */
package com.hello.pet.support.floatdialog

import kotlin.comparisons.compareValues

class ItemPriorityComparator : Comparator<PetFloatingItem> {
    override fun compare(a: PetFloatingItem, b: PetFloatingItem): Int {
        return compareValues(a.level, b.level)
    }
}
