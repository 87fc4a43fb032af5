package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫屋条件的表头
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonHeader {
//SHELL
}
