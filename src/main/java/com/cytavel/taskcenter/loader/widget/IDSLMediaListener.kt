/*
 * Lets callers register listeners for clicks on a DSL media's task buttons.
 */
package com.cytavel.taskcenter.loader.widget

interface IDSLMediaListener {
    fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener)
}
