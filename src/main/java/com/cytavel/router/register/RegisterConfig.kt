/*
 * Mutable holder for the host, completion listener and interceptors that the router setup reads.
 */
package com.cytavel.router.register

import com.cytavel.router.HelloUriInterceptor
import com.cytavel.router.listener.OnCompleteListener

class RegisterConfig {
    var host: RouterHost? = null
    var listener: OnCompleteListener? = null
    var interceptors: List<HelloUriInterceptor> = mutableListOf()
}
