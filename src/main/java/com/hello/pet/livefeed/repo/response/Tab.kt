/*
 * Maps one JSON tab entry, skipping unknown properties; when absent, tabType stays 0 and pageType
 * stays -1.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class Tab {
    var tabType: Int? = 0
    var tabText: String? = null
    var tabTextUrl: String? = null
    var actionUrl: String? = null
    var loadPageUrl: String? = null
    var pageType: Int? = -1
}
