/*
 * One back-end config entry; configValue is untyped, so Jackson fills it with whatever JSON type
 * the key carries.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 投喂后台配置项
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class NewConfigResponse {
    var configKey: String? = null
    var configValue: Any? = null
}
