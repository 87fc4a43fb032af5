/*
 * Holds one IpCatItem as nullable strings for archive name, id, avatar, display descriptions and
 * an action link.
 */
package com.cytavel.find.bean

class IpCatItem {
    //IP猫
    var catArchiveName: String? = null
    var catArchiveId: String? = null
    var catArchiveAvatar: String? = null
    var friendsNumDesc: String? = null
    var feedsNumDesc: String? = null
    var catInfoDesc: String? = null
    var actionUrl: String? = null

    var businessInfo: HashMap<String, String>? = null
}
