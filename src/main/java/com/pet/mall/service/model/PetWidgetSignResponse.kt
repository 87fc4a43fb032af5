/*
 * Mutable bean for Jackson mapping that ignores unknown JSON keys; absent fields keep their
 * defaults, and signDate is set to the construction day as an eight-digit yyyyMMdd string in the
 * default locale.
 */
package com.pet.mall.service.model

import java.text.SimpleDateFormat
import java.util.Locale

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetWidgetSignResponse {
    var signInStatus: Boolean? = null
    var coinNum: Int? = 0
    var signInDay: Int? = 0
    var defaultCoin: Int? = 2
    /**
     * A SimpleDateFormat is created for each instance, so no formatter is shared between objects.
     */
    var signDate: String? = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis())
}
