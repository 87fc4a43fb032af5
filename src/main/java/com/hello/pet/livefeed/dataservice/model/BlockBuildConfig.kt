package com.hello.pet.livefeed.dataservice.model

/**
 * How a feed's data service is built: its feed type (1 subscribed, 2 recommend, 3 user live, 4
 * video, 5 TV room), the blocks asked per page and the live blocks kept ready.
 */
class BlockBuildConfig(var type: Int) {
    var pageSize: Int = 5
    var liveCacheSize: Int = 3
}
