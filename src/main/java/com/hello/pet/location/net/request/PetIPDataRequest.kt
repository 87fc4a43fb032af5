/*
 * Request body for the gateway's city lookup. The action name comes from the annotation, and type
 * is the only field.
 */
package com.hello.pet.location.net.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * 获取城市信息，type "1" 按请求的ip解析
 */
@ActionValue("pet.user.app.getCityInfo")
class PetIPDataRequest : BaseApiModel() {
    var type: String? = null
}
