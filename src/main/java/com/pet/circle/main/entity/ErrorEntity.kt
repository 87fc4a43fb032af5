package com.pet.circle.main.entity

/**
 * A failed answer's code and message, as a page shows it.
 */
class ErrorEntity(var code: Int, var msg: String?)
