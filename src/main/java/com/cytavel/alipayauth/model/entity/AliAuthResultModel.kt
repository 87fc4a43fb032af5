package com.cytavel.alipayauth.model.entity

/**
 * The result of an Alipay authorisation: its status, and the auth code the server logs in with.
 */
class AliAuthResultModel(val resultStatus: String?, val authCode: String?, val memo: String?)
