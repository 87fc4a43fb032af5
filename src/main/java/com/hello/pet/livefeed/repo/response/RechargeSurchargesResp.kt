package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 充值加赠
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RechargeSurchargesResp {
    /** 加赠类型 */
    var surchargeType: Int? = null
    /** 会员加赠 */
    var vipSurcharge: Any? = null
    /** 待支援猫屋的加赠（内容同 WaitSupportCatHouseResponse） */
    var crowdFundSurcharge: Any? = null
}
