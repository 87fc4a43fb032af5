package com.pet.circle.main.model

import com.cytavel.networking.http.core.ActionValue
import com.hello.pet.support.repo.model.PetLiveFeedApiModel

/**
 * A page of the cat houses the user subscribes to.
 */
@ActionValue("pet.user.app.subscribe.catHouse.page")
class CatHouseSubscribesRequest : PetLiveFeedApiModel() {
    var curPage: Int = 1
    var pageSize: Int = 20
}
