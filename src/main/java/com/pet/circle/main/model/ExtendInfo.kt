/*
 * Jackson-mapped extra settings: a dialog config plus two cattery tip texts, ignoring unknown JSON
 * fields.
 */
package com.pet.circle.main.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ExtendInfo {
    var dialogInfo: ConfigDialogInfo? = null
    //猫舍选中后tips
    var catHouseChooseTips: String? = null
    //猫舍弹窗预约提示
    var subscribeCatHouseTips: String? = null
}
