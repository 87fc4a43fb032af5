/*
 * Opens crowdfunding web pages through the app router, taking each page's address from string
 * resources. The know-more page opens as it is. The pay result page first gets its details
 * appended as query parameters, then opens.
 */
package com.hello.pet.livefeed.utils

import android.content.Context
import android.net.Uri
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.hello.pet.R

/**
 * Opens the crowdfunding's web pages, whose addresses are the settings crowd_funding_*_url.
 */
object CrowdFundingHelper {

    fun openKnowMorePage(context: Context) {
        RouterBuilder.with(context).url(context.getString(R.string.crowd_funding_know_more_url)).start()
    }

    /** The pay result page of funding [fundingId], with what was paid and for which option. */
    fun openPaySuccessPage(
        context: Context,
        fundingId: String?,
        fundingName: String?,
        payPrice: String?,
        coinQuantity: String?,
        paySkuName: String?,
        isSuccess: Boolean,
        pageExtra: String?
    ) {
        // Null arguments become empty values rather than being dropped, so each key is always
        // present; Uri.Builder encodes every value, so a name with spaces arrives intact.
        val url = Uri.parse(context.getString(R.string.crowd_funding_pay_success_url)).buildUpon()
            .appendQueryParameter("fundingId", fundingId ?: "")
            .appendQueryParameter("fundingName", fundingName ?: "")
            .appendQueryParameter("payPrice", payPrice ?: "")
            .appendQueryParameter("coinQuantity", coinQuantity ?: "")
            .appendQueryParameter("paySkuName", paySkuName ?: "")
            .appendQueryParameter("isSuccess", isSuccess.toString())
            .appendQueryParameter("pageExtra", pageExtra ?: "")
            .build().toString()
        RouterBuilder.with(context).url(url).start()
    }
}
