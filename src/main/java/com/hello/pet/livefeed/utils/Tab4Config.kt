/*
 * Holds a tab's name, link and optional widget link parsed by Jackson, ignoring unknown JSON
 * fields.
 */
package com.hello.pet.livefeed.utils

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class Tab4Config(var name: String = "", var link:String="", var linkWidget: String?  ="")
