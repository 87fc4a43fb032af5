package com.cytavel.middleware.tablibrary.manager.selection

/**
 * The property setters below change the visible flag on whatever item is assigned, so assigning an
 * item updates its state.
 */
class TabSelector {
    var index = 0
    var first: TabItem? = null
        set(value) {
            value?.visible = true
            field = value
        }
    /**
     * Any item stored here is hidden. If one item goes into both slots, the later assignment
     * decides its visibility.
     */
    var second: TabItem? = null
        set(value) {
            value?.visible = false
            field = value
        }
    var title: String? = null

    /** Other names callers use: the selected look, the unselected look, the tag. */
    val selectedItem get() = first
    val normalItem get() = second
    val tag get() = title
}
