// Stand-in for the maker's internal hybrid bridge annotations (com.carykey.hybrid), which can't be had:
// names a service that web pages call.
package com.carykey.hybrid.annotation

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class HybridService(val name: String)
