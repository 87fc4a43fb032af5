// Stand-in for the maker's BiFrost mini-program container (com.cytavel.bifrost), not to be had: its
// route table, which opens the container's page at /bifrost under the schemes and hosts the app's
// mini-program links use.
package com.cytavel.bifrost.container

import com.sankuai.waimai.router.common.IUriAnnotationInit
import com.sankuai.waimai.router.common.UriAnnotationHandler

class BiFrostRoutes : IUriAnnotationInit {

    override fun init(handler: UriAnnotationHandler) {
        listOf(
            "cynorex" to "main.example", "cynorex" to "router.example", "cynorex" to "petapp.example",
            "cynorex" to "cytavel.com", "petapp" to "app.example", "petapp" to "router.example", "exampleapp" to "app.example"
        ).forEach { (scheme, host) -> handler.register(scheme, host, "/bifrost", BiFrostContainerActivity::class.java) }
    }
}
