/*
 * Holds a sponsor's id, name and logo, all nullable, and Jackson ignores unknown JSON keys when
 * reading it.
 */
package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class SponsorInfo {
    /**
     * 赞助商ID
     */
    var sponsorId: String? = null

    /**
     * 赞助商名称
     */
    var sponsorName: String? = null

    /**
     * 赞助商logo
     */
    var sponsorLogo: String? = null
}
