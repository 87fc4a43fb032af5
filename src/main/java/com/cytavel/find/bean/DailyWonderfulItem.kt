/*
 * Holds one record: cover, text, feed id and link, plus a businessInfo string map, all nullable.
 */
package com.cytavel.find.bean

class DailyWonderfulItem {
    //每日精彩
    var coverUrl: String? = null
    var content: String? = null
    var feedId: String? = null
    var feedActionUrl: String? = null
    var businessInfo: HashMap<String, String>? = null

}
