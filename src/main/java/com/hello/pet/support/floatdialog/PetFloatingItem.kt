package com.hello.pet.support.floatdialog

import android.graphics.Rect

/**
 * A floating view asking to be shown: its name, level, frame on screen and the delegate told
 * whether it may show.
 */
class PetFloatingItem {
    var id: String? = null
    var name: String? = null
    var level: Int? = null
    var frame: Rect? = null
    /** The item it overlapped last, for the log. */
    var overlapName: String? = null
    @Transient
    var delegate: PetFloatingViewDelegate? = null
}
