package com.cytavel.userbundle.business.orderlist.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfig
import com.cytavel.userbundle.business.orderlist.model.InvoiceConfigRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListInfo
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderTabInfo
import com.cytavel.userbundle.business.orderlist.model.OrderTabsRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface OrderListService {

    @POST
    fun fetchOrderList(@Body request: OrderListRequest): Call<HiResponse<OrderListInfo>>

    @POST
    fun getInvoiceConfig(@Body request: InvoiceConfigRequest): Call<HiResponse<InvoiceConfig>>

    @POST
    fun getOrderTabs(@Body request: OrderTabsRequest): Call<HiResponse<List<OrderTabInfo>>>
}
