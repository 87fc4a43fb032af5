package com.hello.pet.livefeed.dataservice.model

/**
 * A block of a feed as the data loaders cache it: its room data and where its detail and message
 * loads stand.
 */
class BlockCacheModel {
    var serviceKey: String = ""
    var blockId: String = ""
    var blockType: Int = 0
    var data: BlockRoomData? = null

    /**
     * Detail load state: 1 not loaded, 2 loading, 3 failed (load again), 4 changed locally, 0
     * loaded.
     */
    var state: Int = 1

    /** The state last handed to the page. */
    var lastNotifyUIState: Int = 0

    /** Message history load: 0 idle, 2 loading, 1 failed. */
    var msgUpdateState: Int = 0

    /** Messages per history page, fixed by the first page loaded; 0 until then. */
    var messagePageSize: Int = 0
}
