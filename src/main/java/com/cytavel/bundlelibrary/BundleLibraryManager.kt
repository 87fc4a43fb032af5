package com.cytavel.bundlelibrary

import com.cytavel.bundlelibrary.util.broadcastconfig.IBroadcastPermision

/**
 * What the app gives the bundle library at its start.
 */
object BundleLibraryManager {

    /**
     * The permissions the app's broadcasts are sent and received with; null until the start sets them.
     */
    @Volatile
    var broadcastPermission: IBroadcastPermision? = null
}
