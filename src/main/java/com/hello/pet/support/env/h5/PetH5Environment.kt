/*
 * Supplies the base H5 environment with a fixed root address, the same for every environment tag.
 */
package com.hello.pet.support.env.h5

import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment

class PetH5Environment(envTag: String) : AbstractBaseH5Environment("petmain", envTag) {

    override fun getRoot(): String {
        return "https://m.petmain.example/AppPetH5/"
    }
}
