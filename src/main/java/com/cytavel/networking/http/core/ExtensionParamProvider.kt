/*
 * Extra fields merged into each gateway request body; null adds none.
 */
package com.cytavel.networking.http.core

import org.json.JSONObject

interface ExtensionParamProvider {
  fun getExtensionParams(): JSONObject?
}
