/*
 * A face-auth page event with a module, its content and an exposure count.
 */
package com.cytavel.facebundle.ubt.event

class AuthPageEvent(
    categoryId: String,
    pageId: String,
    val moduleId: String,
    val contentId: String,
    val exposureTimes: Int
) : AuthEvent(categoryId, pageId)
