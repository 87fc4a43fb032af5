/*
 * Mutable bean for Jackson mapping that ignores unknown JSON keys; type starts at -1 and signTime
 * at the moment the object is constructed.
 */
package com.pet.mall.service.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetWidgetResponse {
    var signText: String? = null//本地化签到文案
    var type: Int? = -1//tag
    var imageName: Int? = null//动物动画名字(分辨率)
    var signTime: Long = System.currentTimeMillis()//签到时间
    var text: String? = null//完成任务获取宠粮
}
