package com.hello.pet.support.repo.model

import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.routerprotocol.service.pet.routes.PetFeedSupport

/**
 * desc   : 直播间feed流的基础数据类
 */
open class PetLiveFeedApiModel : BaseApiModel(){
//    支持的功能，1：信息流卡片，2：信息流，3：推荐流
    var supportFunctions: List<String> = PetFeedSupport.supportFunctions()
}
