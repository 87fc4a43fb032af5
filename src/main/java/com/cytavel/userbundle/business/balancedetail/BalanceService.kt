/*
 * Declares the balance endpoints as Retrofit POST calls, each returning an RxJava Observable of a
 * HiResponse; each request body class names its action through @ActionValue.
 */
package com.cytavel.userbundle.business.balancedetail

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.balancedetail.model.api.BalanceDetailAction
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction
import com.cytavel.userbundle.business.balancedetail.model.api.WithdrawDetailAction
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface BalanceService {

    /**
     * The request body has no fields of its own, only its action name.
     */
    @POST
    fun getBalanceDetail(@Body request: BalanceDetailAction): Observable<HiResponse<BalanceDetailEntity>>

    @POST
    fun getWithdrawDetail(@Body request: WithdrawDetailAction): Observable<HiResponse<WithdrawDetailEntity>>

    /**
     * UserWithdrawCheckCertUtil calls this one and observes the answer on the main thread.
     */
    @POST
    fun checkAuthentication(@Body request: CheckAuthenticationAction): Observable<HiResponse<CheckAuthenticationEntity>>
}
