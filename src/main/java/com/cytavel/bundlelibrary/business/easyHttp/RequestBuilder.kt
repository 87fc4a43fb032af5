package com.cytavel.bundlelibrary.business.easyHttp

/**
 * Receiver of the block given to launch: the request and its config.
 */
class RequestBuilder<REQUEST, RESULT : Any>(val request: REQUEST, val config: RequestConfig<RESULT>)
