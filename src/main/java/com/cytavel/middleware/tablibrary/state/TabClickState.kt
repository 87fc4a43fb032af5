package com.cytavel.middleware.tablibrary.state

/**
 * Set when the user taps the tab that is already checked.
 */
object TabClickState {
    var isCheckedTabClicked = false
}
