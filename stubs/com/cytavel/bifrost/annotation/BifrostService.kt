// Stand-in for the maker's BiFrost mini-program container (com.cytavel.bifrost), not to be had: the
// annotation that names a native bridge service to the mini-programs.
package com.cytavel.bifrost.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class BifrostService(val name: String)
