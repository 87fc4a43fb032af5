package com.cytavel.networking.http.core

/**
 * The gateway operation that a request class stands for; the converter writes it into the body
 * as "action".
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class ActionValue(val value: String)
