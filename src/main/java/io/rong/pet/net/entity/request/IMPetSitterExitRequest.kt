package io.rong.pet.net.entity.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * description : pet.home.sitter.isPetSitterExist
 */
@ActionValue("pet.home.sitter.isPetSitterExist")
@JsonIgnoreProperties(ignoreUnknown = true)
data class IMPetSitterExitRequest(
    var targetUserId : String? = null,
)
