/*
 * Holds the services a component runs with (location, global click handling, user, A/B testing and
 * routing) plus an on/off flag, copied once from ComponentConfigBuilder. Callers chain the
 * with-methods, each of which stores one value and returns the same builder, then call build with
 * a Context. build supplies a DefaultUserManager and an AbTestBridge when none was set, and keeps
 * the application context instead of the one passed in. The fields are var, so any of them can be
 * swapped after building.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context

class ComponentConfig private constructor(context: Context, builder: ComponentConfigBuilder) {

    val context = context
    var locationManager = builder.locationManager
    var globalClickHandler = builder.globalClickHandler
    var userManager = builder.userManager
    var abTestHandler = builder.abTestHandler

    var router = builder.router

    var enabled: Boolean  = builder.enabled

    class ComponentConfigBuilder{
        internal var locationManager: ILocationManager? = null
        internal var globalClickHandler: IGlobalClickHandler? = null
        internal var userManager: IUserManager? = null
        internal var router: IRouter? = null
        internal var abTestHandler: IABTestHandler? = null
        /**
         * The enabled flag stays false unless withEnabled(true) is called before build.
         */
        internal var enabled = false

        fun withLocationManager(locationManager: ILocationManager): ComponentConfigBuilder {
            this.locationManager = locationManager
            return this
        }


        fun withEnabled(enabled: Boolean): ComponentConfigBuilder {
            this.enabled = enabled
            return this
        }

        fun withGlobalClickHandler(clickHandler: IGlobalClickHandler): ComponentConfigBuilder {
            this.globalClickHandler = clickHandler
            return this
        }

        fun withUserManager(userManager: IUserManager): ComponentConfigBuilder {
            this.userManager = userManager
            return this
        }

        fun withRouter(router: IRouter): ComponentConfigBuilder {
            this.router = router
            return this
        }

        fun withAbTestHandler(handler: IABTestHandler): ComponentConfigBuilder {
            this.abTestHandler = handler
            return this
        }

        /**
         * build writes its defaults into the builder itself, so a second build from the same
         * builder reuses the same default instances.
         */
        fun build(context: Context): ComponentConfig {
            if (userManager == null) {
                userManager = DefaultUserManager()
            }

            if (abTestHandler == null) {
                abTestHandler = AbTestBridge()
            }

            // Keeping the application context stops the config from holding on to an Activity that
            // was passed in.
            return ComponentConfig(context.applicationContext, this)
        }
    }
}
