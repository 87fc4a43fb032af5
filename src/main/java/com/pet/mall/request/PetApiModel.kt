package com.pet.mall.request

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Base of the mall's gateway requests.
 */
open class PetApiModel : BaseApiModel()
