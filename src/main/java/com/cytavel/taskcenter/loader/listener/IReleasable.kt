/*
 * Declares one release call for objects that free what they hold.
 */
package com.cytavel.taskcenter.loader.listener

interface IReleasable {
    fun release()
}
