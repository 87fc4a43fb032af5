/*
 * A loader that can be asked to load again and to release.
 */
package com.cytavel.taskcenter.loader

interface ILoader {
    fun reload()

    fun release()
}
