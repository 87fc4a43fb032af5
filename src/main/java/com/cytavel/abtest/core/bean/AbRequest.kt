package com.cytavel.abtest.core.bean

import com.cytavel.networking.http.core.ActionValue

/**
 * Asks for the experiments of the user at a location; experimentId narrows it to one experiment.
 */
@ActionValue("abtest.experiment.getExperiments")
class AbRequest(var experimentId: String? = null) {
    var adCode: String = ""
    var cityCode: String = ""
    var lat: Float = 0f
    var lng: Float = 0f
}
