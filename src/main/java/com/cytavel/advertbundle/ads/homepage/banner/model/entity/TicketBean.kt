package com.cytavel.advertbundle.ads.homepage.banner.model.entity

import android.graphics.Color

/**
 * A ticket banner's creative: its image, its title and subtitle and their colours.
 */
class TicketBean {
    var img: String? = null
    var main_title: String? = null
    var second_title: String? = null
    var mainColor: Int = Color.BLACK
    var subColor: Int = Color.GRAY
}
