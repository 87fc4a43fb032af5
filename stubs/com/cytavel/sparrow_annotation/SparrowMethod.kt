// Stand-in for the maker's internal Sparrow bridge library (annotations), which can't be had: names a method of a service that web pages call.
package com.cytavel.sparrow_annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SparrowMethod(val value: String)
