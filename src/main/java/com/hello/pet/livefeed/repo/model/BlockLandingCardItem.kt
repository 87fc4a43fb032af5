/*
 * Jackson model of a cat house landing card: text fields and two private flags come from JSON, and
 * the cover bitmap is excluded from it.
 */
package com.hello.pet.livefeed.repo.model

import android.graphics.Bitmap
import org.codehaus.jackson.annotate.JsonIgnore
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonProperty

/**
 * 猫屋落地卡片
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class BlockLandingCardItem {
    /**
     * Nullable, like every text field here; stays null when the JSON omits it.
     */
    var title: String? = null
    /** 猫屋名 */
    var catHouseName: String? = null
    var cityName: String? = null
    /** 距离文案 */
    var distance: String? = null
    /** 普通猫屋卡片；否则为附近推荐卡片，显示城市或距离 */
    @JsonProperty("normalItem")
    private var normalItem: Boolean = false
    @JsonProperty("sameCity")
    private var sameCity: Boolean = false

    /** 卡片封面，加载后设置 */
    @JsonIgnore
    var imageBitmap: Bitmap? = null

    /**
     * Read-only view of the flag; false when the JSON lacks it, since that is the default.
     */
    fun isNormalItem(): Boolean = normalItem

    fun isSameCity(): Boolean = sameCity
}
