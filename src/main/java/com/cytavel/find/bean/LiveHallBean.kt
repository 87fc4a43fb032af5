/*
 * Groups a title, subtitle, PageInfo and a nullable list of LiveHallItem records.
 */
package com.cytavel.find.bean

class LiveHallBean {
    //直播大厅
    var title: String? = null
    var subTitle: String? = null
    var page: PageInfo? = null
    var records: ArrayList<LiveHallItem>? = null
}
