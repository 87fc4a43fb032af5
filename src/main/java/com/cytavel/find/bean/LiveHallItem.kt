/*
 * Holds one live room as nullable strings plus a businessInfo string map.
 */
package com.cytavel.find.bean

class LiveHallItem {
    //直播大厅
    var playRoomName: String? = null
    var liveRoomId: String? = null
    var coverImage: String? = null
    var streamUrl: String? = null
    var desc: String? = null
    var iconUrl: String? = null
    var desIconUrl: String? = null
    var closeDesc: String? = null
    var liveStatus: String? = null
    var businessInfo: HashMap<String, String>? = null
}
