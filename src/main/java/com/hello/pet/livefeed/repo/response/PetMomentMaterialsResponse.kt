/*
 * One page of a cat nest's material records, with the Page that tells whether another page
 * follows.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 猫窝内容素材列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class PetMomentMaterialsResponse {
    var records: List<DetailRecords>? = null
    var page: Page? = null
}
