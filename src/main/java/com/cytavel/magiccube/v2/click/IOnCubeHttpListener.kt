/*
 * Receives an updated data map and a response adapter; the open empty implementation does nothing,
 * so a subclass can override just one.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.click.net.IResponseAdapter

interface IOnCubeHttpListener {

    fun onDataUpdated(data: HashMap<String, Any?>)

    fun onResponse(adapter: IResponseAdapter)

    open class EmptyHttpListener : IOnCubeHttpListener {
        override fun onDataUpdated(data: HashMap<String, Any?>) {
        }

        override fun onResponse(adapter: IResponseAdapter) {
        }

    }

}
