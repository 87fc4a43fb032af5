/*
 * Request body for the attribution device-info report; ActionValue names the server action. Every
 * field is a nullable string left null until the caller fills it, such as the download and install
 * times, versions and device ids.
 */
package com.hello.pet.livefeed.attribution

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 归因设备信息
 */
@ActionValue("pet.platform.attribution.collectDeviceInfo")
@JsonIgnoreProperties(ignoreUnknown = true)
class AttributionReqEntity : PetLiveFeedApiModel() {
    var androidid: String? = null
    var trackId: String? = null
    var enterAgTime: String? = null
    var installedFinishTime: String? = null
    var startDownTime: String? = null
    var osVersion: String? = null
    var appVersion: String? = null
    var ua: String? = null
    var ip: String? = null
    var imei: String? = null
    var oaid: String? = null
    var clientId: String? = null
}
