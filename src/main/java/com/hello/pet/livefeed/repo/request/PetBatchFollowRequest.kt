/*
 * Follows several users in one call: followUserIdList holds their ids, type the follow type and
 * sceneSource the calling scene, all null unless set.
 */
package com.hello.pet.livefeed.repo.request

import com.hello.pet.support.repo.model.PetLiveFeedApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.social.app.user.batchFollow")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetBatchFollowRequest(

    //关注类型
    var type: Int? = null,

    //场景字段
    var sceneSource: String? = null,
    //关注的用户id
    var followUserIdList: List<String>? = null

) : PetLiveFeedApiModel()
