package com.cytavel.middle.securitycenter.audiorecord

/**
 * The journey that the recording belongs to; null when there is none.
 */
object JourneyIdProvider {
    @Volatile
    private var journeyId: String? = null

    fun setCurrentJourneyId(journeyId: String?) {
        this.journeyId = journeyId
    }

    fun getCurrentJourneyId(): String? = journeyId
}
