package com.cytavel.facebundle.ubt.event

/**
 * A face-auth tracking event of a page.
 */
abstract class AuthEvent(val categoryId: String, val pageId: String)
