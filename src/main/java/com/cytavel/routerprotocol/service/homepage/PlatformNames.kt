/*
 * Top-level platform-layer names declared as val, so they compile to getters on PlatformNamesKt;
 * platformLegoDefault holds the same value as platformLego.
 */
package com.cytavel.routerprotocol.service.homepage

// 平台层名称

val platformError = "platform_error"
val platformLego = "platform_lego"
val platformDialog = "platform_dialog"
val platformLegoError = "platform_lego_error"
val platformLegoDefault = "platform_lego"
