/*
 * Field-less request model for querySignInModule, tagged with its action value.
 */
package com.pet.mall.request

import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("pet.user.facade.querySignInModule")
@JsonIgnoreProperties(ignoreUnknown = true)
class PetSignInfoRequest:PetApiModel()
