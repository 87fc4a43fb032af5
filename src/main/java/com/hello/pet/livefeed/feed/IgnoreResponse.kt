package com.hello.pet.livefeed.feed

import com.hello.pet.livefeed.feed.model.UserCoinInfo
import com.cytavel.networking.http.core.HiResponse

// Empty handler for coin info responses.
internal object IgnoreResponse : (HiResponse<UserCoinInfo>) -> Unit {
    /**
     * Success and failure responses alike are discarded without being read.
     */
    override fun invoke(response: HiResponse<UserCoinInfo>) {
        // Intentionally empty.
    }
}
