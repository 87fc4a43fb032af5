/*
 * Wraps one IWKTracker, and build falls back to DefaultWKTracker when none was supplied, so
 * tracker is non-null right after build. register then installs this config as MagicCube's global
 * click handler.
 */
package com.cytavel.magiccube.v2.configs

class TrackerConfig private constructor(builder: TrackerConfigBuilder){

    var tracker = builder.tracker

    fun register() {
        MagicCube.globalClickHandler = this
    }


    class TrackerConfigBuilder{
        internal var tracker: IWKTracker? = null

        fun withTracker(tracker: IWKTracker): TrackerConfigBuilder {
            this.tracker = tracker
            return this
        }

        fun build(): TrackerConfig {
            if (this.tracker == null) {
                this.tracker = DefaultWKTracker()
            }

            return TrackerConfig(this)
        }

    }
}
