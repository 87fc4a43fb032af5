/*
 * Keeps the current environment name and its H5 environment, both starting as "pro".
 * switchEnvironment replaces both together.
 */
package com.hello.pet.support.env.config

import com.hello.pet.support.env.h5.PetH5Environment

object PetEnvManager {

    var envName: String = "pro"

    var environment: PetH5Environment = PetH5Environment("pro")

    fun switchEnvironment(envTag: String) {
        this.envName = envTag
        this.environment = PetH5Environment(envTag)
    }

}
