package com.pet.virtual.main.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("pet.user.claw.mark.query.personal")
class PetUserClawMarkReq : BaseApiModel() {
    var otherUserId:String?=null
    var curPage:Int?=null
    /** Another operation than the class's own (another user's marks); sent as "action". */
    var action: String? = null
}
