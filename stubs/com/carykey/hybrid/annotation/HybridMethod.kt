// Stand-in for the maker's internal hybrid bridge annotations (com.carykey.hybrid), which can't be had:
// marks a service method that web pages may call by its name.
package com.carykey.hybrid.annotation

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class HybridMethod
