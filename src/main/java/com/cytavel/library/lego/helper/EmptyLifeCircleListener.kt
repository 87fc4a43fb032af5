/*
 * Implements the lifecycle listener with empty callbacks, so subclasses override only those they
 * need.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.protocol.ILifeCircleListener

open class EmptyLifeCircleListener : ILifeCircleListener {
    override fun onResume() {

    }

    override fun onPause() {

    }

    override fun onStop() {

    }
}
