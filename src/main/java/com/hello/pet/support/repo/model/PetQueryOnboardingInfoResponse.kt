package com.hello.pet.support.repo.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * description: 新手去引导信息触达接口返回实体
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetQueryOnboardingInfoResponse {
    /**
     * 动作
     */
    var action: String? = null


    /**
     * 新手引导单次展示标识。0展示；1不展示
     */
    var onBoardingFlag:Int?=null
}
