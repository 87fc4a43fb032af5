/*
 * Takes a clicked URL and returns true if it was handled; the empty implementation returns false.
 */
package com.cytavel.magiccube.v2.click

interface IOnCubeClickListener {

    fun onCubeClick(url: String): Boolean

    open class EmptyClickListener : IOnCubeClickListener {
        override fun onCubeClick(url: String): Boolean {
            return false
        }
    }

}
