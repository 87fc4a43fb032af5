/*
 * Groups a title, subtitle, PageInfo and a nullable list of IpCatItem records.
 */
package com.cytavel.find.bean

class IpCatBean {

    var titleUrl: String? = null
    var subTitle: String? = null
    var page: PageInfo? = null

    var records: ArrayList<IpCatItem>? = null

}
