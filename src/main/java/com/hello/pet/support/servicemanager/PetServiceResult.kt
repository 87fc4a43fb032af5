package com.hello.pet.support.servicemanager

/**
 * Outcome of a data service's request.
 */
enum class PetServiceResult {
    SUCCESS,
    FAILED;

    val isSuccess: Boolean
        get() = this == SUCCESS
}
