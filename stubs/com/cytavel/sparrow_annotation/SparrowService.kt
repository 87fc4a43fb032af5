// Stand-in for the maker's internal Sparrow bridge library (annotations), which can't be had: names a service that web pages call.
package com.cytavel.sparrow_annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SparrowService(val value: String)
