package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.order.tabs")
class OrderTabsRequest(var cityCode: String?, var adCode: String?) : BaseApiModel()
