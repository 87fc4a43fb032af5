package com.cytavel.ads.dataservice.model

/**
 * The ad server's answer: one source per ad unit asked for.
 */
class HBAdMetricsBean {
    var adm: List<HBAdSourcesBean>? = null
}
