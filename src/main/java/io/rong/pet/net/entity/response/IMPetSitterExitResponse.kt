package io.rong.pet.net.entity.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * description : pet.home.sitter.isPetSitterExist 宠隐师是否存在
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMPetSitterExitResponse(
    /**
     * 是否存在
     */
    var exist: Boolean? = null,

    /**
     * 兜底tips
     */
    var text: String? = null,
)
