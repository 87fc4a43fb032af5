/*
 * Wraps the list of Tab entries from JSON, which stays null when tabs is absent.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class TabsConfigResponse {
    var tabs: ArrayList<Tab>? = null
}
