package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.order.invoiceConfig")
class InvoiceConfigRequest : BaseApiModel()
