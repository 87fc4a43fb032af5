/*
 * Declares the scanner's three server calls as Retrofit POSTs. Each sends a request model as the
 * body and gets back a HiResponse wrapper. The code lookup and the bike-number check return Rx
 * Observables, and the scan-event report returns a plain Call.
 */
package com.cytavel.platform.scan.internal.net

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.model.api.CheckBikeNoAction
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The scanner's server calls on the platform gateway.
 */
interface ScanCodeService {

    /** What a scanned code leads to. */
    @POST
    fun fetchResult(@Body request: GetResultRequest): Observable<HiResponse<ServerResult>>

    /**
     * Checks a typed bike number and returns its bike type and missing flag; nothing is sent until
     * the Observable is subscribed.
     */
    @POST
    fun checkBikeNo(@Body request: CheckBikeNoAction): Observable<HiResponse<CheckBikeNo>>

    /**
     * The caller must execute or enqueue this Call; its data is left untyped as Any.
     */
    @POST
    fun reportScanEvent(@Body request: ScanEventRequest): Call<HiResponse<Any>>
}
