/*
 * Declares one contract for producing a custom log from info and type.
 */
package com.pet.router.protocol

interface PetCrashUploadService {
    fun generateCustomLog(info: String, type: String, )
}
