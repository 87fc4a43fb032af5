/*
 * Returns a new NodeEngine, typed as IVNodeEngine, on every call.
 */
package com.cytavel.magiccube.v2.node

object NodeEngineFactory {
    @JvmStatic
    fun create(): IVNodeEngine = NodeEngine()
}
