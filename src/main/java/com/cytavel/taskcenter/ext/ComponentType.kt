package com.cytavel.taskcenter.ext

/**
 * How a task is shown: in a page's container (VIEW) or as a dialog (DIALOG); value is the server's
 * name for it.
 */
enum class ComponentType(val value: String) {
    VIEW("VIEW"),
    DIALOG("DIALOG")
}
