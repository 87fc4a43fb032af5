package com.cytavel.networking.http.core

import com.cytavel.networking.http.exception.DataErrorException
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import okio.BufferedSink
import org.codehaus.jackson.map.DeserializationConfig
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.SerializationConfig
import org.codehaus.jackson.map.annotate.JsonSerialize
import org.codehaus.jackson.node.ObjectNode
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * The gateway's JSON converters. A request body is written with its operation ([ActionValue]) as
 * "action", the login token and the extension params, and is addressed to the provider's URL
 * (see [BypassCryptoInterceptor]); an answer is read into the type that the service declares.
 */
object RetrofitFactory {

  private val mapper = ObjectMapper()
      .configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false)
      // A request with nothing but its operation (no fields of its own) is written as {}.
      .configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false)
      .setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL)

  @JvmStatic
  fun create(provider: NetworkingProvider, authInfoProvider: AuthInfoProvider, config: NetworkingConfig): Converter.Factory {
    return object : Converter.Factory() {
      override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>,
                                        methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        return Converter<Any, RequestBody> { value ->
          val node: ObjectNode = mapper.valueToTree(value)
          // A model may carry its operation in its own "action" field, which then goes before the
          // annotation's.
          val action = node.path("action").asText().takeIf { it.isNotEmpty() }
              ?: value.javaClass.getAnnotation(ActionValue::class.java)?.value ?: ""
          node.put("action", action)
          authInfoProvider.getToken().takeIf { it.isNotEmpty() }?.let { node.put("token", it) }
          config.extensionParamProvider.getExtensionParams()?.let {
            node.putAll(mapper.readTree(it.toString()) as ObjectNode)
          }
          ActionRequestBody(provider, provider.url(), action, mapper.writeValueAsBytes(node))
        }
      }

      override fun responseBodyConverter(type: Type, annotations: Array<Annotation>,
                                         retrofit: Retrofit): Converter<ResponseBody, *> {
        val javaType = mapper.typeFactory.constructType(type)
        return Converter<ResponseBody, Any> { body ->
          val text = body.use { it.string() }
          val value: Any = try {
            mapper.readValue<Any>(text, javaType)
          } catch (e: Exception) {
            throw DataErrorException("unreadable answer: $text", e)
          }
          if (value is HiResponse<*>) {
            HttpClientManager.callListeners.forEach { it?.onResponse(value) }
          }
          value
        }
      }
    }
  }

  /**
   * A gateway request's JSON, with the provider and URL that it goes to and its operation.
   */
  class ActionRequestBody(val provider: NetworkingProvider, val url: String, val action: String,
                          private val json: ByteArray) : RequestBody() {
    override fun contentType(): MediaType? = JSON

    override fun contentLength(): Long = json.size.toLong()

    override fun writeTo(sink: BufferedSink) {
      sink.write(json)
    }
  }

  private val JSON = MediaType.get("application/json; charset=utf-8")
}
