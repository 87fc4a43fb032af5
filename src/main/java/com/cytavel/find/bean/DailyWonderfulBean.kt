/*
 * Holds a titled section with an action link and a nullable list of DailyWonderfulItem records.
 */
package com.cytavel.find.bean

class DailyWonderfulBean {
    //每日精彩
    var titleUrl: String? = null
    var subTitle: String? = null
    var actionUrl: String? = null

    var records: ArrayList<DailyWonderfulItem>? = null
}
