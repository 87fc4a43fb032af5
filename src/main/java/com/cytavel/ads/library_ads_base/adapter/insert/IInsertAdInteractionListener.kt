/*
 * Events of a shown insert ad, raised through HBBaseInsertAdResultAdapter's doOn methods.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

interface IInsertAdInteractionListener {
    fun onInsertAdShowed()

    fun onInsertAdClicked()

    fun onInsertAdClosed()

    fun onInsertAdSkippedVideo()
}
