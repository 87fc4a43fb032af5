package com.cytavel.networking.utils

import org.codehaus.jackson.map.ObjectMapper

/**
 * Writes objects as JSON for logs, with the same Jackson mapper family as the gateway converters.
 */
class JsonUtils private constructor() {
  private val mapper = ObjectMapper()

  fun toJson(value: Any?): String = mapper.writeValueAsString(value)

  companion object {
    private val instance = JsonUtils()

    @JvmStatic
    fun getInstance() = instance
  }
}
