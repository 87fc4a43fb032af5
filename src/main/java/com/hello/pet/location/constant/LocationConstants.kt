/*
 * Holds the shared default locating timeout: 2 * 1000L, which is 2000 milliseconds.
 */
package com.hello.pet.location.constant

class LocationConstants {

    companion object ConstantsCompanion{

        /**
         * 默认超时时间
         */
        const val defaultTimeoutMs = 2* 1000L

    }

}
