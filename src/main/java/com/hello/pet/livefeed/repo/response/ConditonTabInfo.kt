package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋条件的 tab
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonTabInfo {
//SHELL
}
