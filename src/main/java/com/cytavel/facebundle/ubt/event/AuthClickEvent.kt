/*
 * A face-auth tracking event of a page that also names the clicked button.
 */
package com.cytavel.facebundle.ubt.event

class AuthClickEvent(categoryId: String, pageId: String, val buttonName: String) : AuthEvent(categoryId, pageId)
