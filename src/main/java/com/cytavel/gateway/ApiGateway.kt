/*
 * Hands out Retrofit instances stored in the shared Networking.services map, keyed either by
 * business type or by a raw base URL. getRetrofit and getRetrofitForBaseUrl create an entry only
 * when the key is missing. putConfig and replaceConfig always overwrite it, and the singleton's
 * init block seeds the auth entry. Host names come from GatewayEnvironment entries first and
 * BizUrlUtils second. The interceptor and listener methods forward to Networking.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.BizUrlUtils
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingConfig
import com.cytavel.networking.http.core.NetworkingProvider

import okhttp3.EventListener
import okhttp3.Interceptor

import retrofit2.Retrofit

/**
 * The private constructor leaves InstanceHolder as the only creator, so one gateway exists per
 * process.
 */
class ApiGateway private constructor(){

    fun getBaseUrl(bizType:String): String {
        // The environment name picks the host, and the business path sits between host and "/api".
        // For example, under "uat" with a path of "order", the result is the uat-a host followed
        // by /order/api. Any unrecognized environment falls back to the "pro" host.
        return when (GatewayEnvironment.getInstance().environment) {
            "pro" -> {
                "https://a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
            "vuat" -> {
                "https://vuat-a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
            "fat" -> {
                "https://fat-a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
            "uat" -> {
                "https://uat-a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
            "dev" -> {
                "https://dev-a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
            "pre" -> {
                "https://pre-a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
            else -> {
                "https://a.gateway.example/${BizUrlUtils.getBizPath(bizType)}/api"
            }
        }
    }

    /**
     * 根据业务名类型创建网络请求框架实例
     * @param bizType
     * @param connectTimeOut
     * @param readTimeOut
     * @return Retrofit
     */
    private fun createRetrofit(
        bizType: String,
        connectTimeOut: Long,
        readTimeOut: Long
    ): Retrofit {
        // url() calls getBaseUrl on each invocation. Unlike putConfig, onTestFailed reports
        // nothing to GatewayEnvironment.
        return Networking.createService(object : NetworkingProvider() {
            override fun url(): String {
                return getBaseUrl(bizType)
            }

            override fun onTestFailed() {
            }
        }, connectTimeOut, readTimeOut)
    }

    @JvmOverloads
    fun getRetrofit(
        bizType: String,
        connectTimeOut: Long = 10,
        readTimeOut: Long = 10
    ): Retrofit {
        // Timeouts only matter when the entry is first created. Later calls with other values get
        // the cached instance unchanged.
        var retrofit = Networking.services.get(bizType)
        if (retrofit == null) {
            // An empty business path means no gateway path is known. BizUrlProvider then takes the
            // full URL from the environment entry or BizUrlUtils.getBizUrl instead of the gateway
            // host.
            retrofit = if(BizUrlUtils.getBizPath(bizType).isEmpty()){
                Networking.createService(
                    BizUrlProvider(bizType),
                    connectTimeOut,
                    readTimeOut
                )
            }else{
                createRetrofit(
                    bizType,
                    connectTimeOut,
                    readTimeOut
                )
            }

            Networking.services[bizType] = retrofit
        }
        return retrofit
    }


    /**
     * 针对项目外部已经处理要请求的地址
     * @param baseUrl
     * @param connectTimeOut
     * @param readTimeOut
     * @return Retrofit
     */
    @JvmOverloads
    fun getRetrofitForBaseUrl(
        baseUrl: String,
        connectTimeOut: Long = 10,
        readTimeOut: Long = 10
    ): Retrofit {

        // Shares the services map with bizType keys, so a base URL string that equals a bizType
        // returns that type's instance.
        var retrofit = Networking.services.get(baseUrl)
        if (retrofit == null) {
            retrofit = Networking
                .createService(object : NetworkingProvider() {
                    override fun url(): String {
                        // Because the key normally contains "http", resolveUrl skips the
                        // environment entry. It returns baseUrl unchanged unless BizUrlUtils maps
                        // it to a non-empty URL.
                        return resolveUrl(baseUrl)
                    }

                    override fun onTestFailed() {
                    }
                }, connectTimeOut, readTimeOut)
            Networking.services.put(baseUrl, retrofit)
        }
        return retrofit
    }

    /**
     * 根据业务名称和接口请求接口对象
     * @param bizType
     * @see BizTypeEnum
     * @param serviceClass
     * @return T
     */
    fun <T> createService(bizType: String, serviceClass: Class<T>): T {
        return getRetrofit(bizType).create(serviceClass)
    }

    /**
     * 根据要请求的路径和接口请求接口对象
     * @param baseUrl
     * @param serviceClass
     * @return T
     */
    fun <T> createServiceForBaseUrl(baseUrl: String, serviceClass: Class<T>): T {
        return getRetrofitForBaseUrl(baseUrl).create(serviceClass)
    }

    /**
     * 初始化鉴权服务的网络请求实例
     */
    private fun initAuth() {
        // Uses Networking's default timeouts and replaces any existing AUTH entry.
        Networking.services[BizTypeEnum.AUTH.bizType] =
            Networking.createService(AuthUrlProvider())
    }

    /**
     * 设置拦截器
     * @param interceptor
     * @param bizType
     * @param clear
     */
    fun addInterceptor(interceptor: Interceptor, bizType: String, clear: Boolean = false) {
        val url = resolveUrl(bizType)
        // The key joins bizType and the resolved URL with Networking.separator, so the same type
        // under two resolved URLs gets separate interceptor keys.
        Networking.addInterceptor(interceptor, bizType + Networking.separator + url, clear)
    }
    /**
     * 添加类型的拦截器
     * @param interceptor
     * @param bizType
     */
    fun addInterceptor(
        interceptor: Interceptor,
        bizType: String
    ) {
        // A two-argument call resolves to this overload rather than the one above, because Kotlin
        // prefers the candidate that needs no default values.
        Networking.addInterceptor(interceptor, bizType)
    }
    /**
     * 添加请求全局事件监听器
     */
    fun addEventListener(eventListener: EventListener) {
        Networking.addEventListener(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        Networking.removeEventListener(eventListener)
    }


    /**
     * 添加请求全局事件监听器(全局)
     */
    fun addGlobalEventListener(eventListener: EventListener) {
        Networking.setEventListener(eventListener)
    }
    fun addCallListener(callListener: HttpCallListener) {
        Networking.setHttpCallListener(callListener)
    }
    /**
     * 添加对于的配置
     * @param key
     * @param newConfig
     * @see NetworkingConfig
     * @param connectTimeOut
     * @param readTimeOut
     */
    @JvmOverloads
    fun putConfig(
        key: String,
        newConfig: NetworkingConfig,
        connectTimeOut: Long = 10,
        readTimeOut: Long = 10
    ) {
        // There is no cache check: each call builds a new instance with newConfig and overwrites
        // the key. Test failures are reported to the key's environment entry.
        val retrofit = Networking
            .createService(object : NetworkingProvider() {
                override fun url(): String {
                    return resolveUrl(key)
                }

                override fun onTestFailed() {
                    GatewayEnvironment.getInstance().getEntry(key).reportFailure()
                }
            }, connectTimeOut, readTimeOut, newConfig)
        Networking.services[key] = retrofit
    }

    /**
     * 替换配置
     * @param key
     * @param newConfig
     * @see NetworkingConfig
     * @param connectTimeOut
     * @param readTimeOut
     */
    @JvmOverloads
    fun replaceConfig(
        key: String,
        newConfig: NetworkingConfig,
        connectTimeOut: Long = 10,
        readTimeOut: Long = 10
    ) {
        // Does the same as putConfig; both overwrite the services entry for key.
        val retrofit = Networking
            .createService(object : NetworkingProvider() {
                override fun url(): String {
                    return resolveUrl(key)
                }

                override fun onTestFailed() {
                    GatewayEnvironment.getInstance().getEntry(key).reportFailure()
                }
            }, connectTimeOut, readTimeOut, newConfig)
        Networking.services[key] = retrofit
    }

    /**
     * 返回地址
     * @param bizType
     * @return String
     */
    private fun resolveUrl(bizType: String): String {
        // A string containing "http" is treated as a URL and never looked up in the environment.
        // Otherwise the entry's url wins when it is non-null.
        val baseUrl = if (!bizType.contains("http")) {
            GatewayEnvironment.getInstance().getEntry(bizType).url
        } else {
            null
        }
        // Fallback order: a non-empty BizUrlUtils.getBizUrl, else the input itself. For example,
        // "order" with no entry url and an empty biz URL resolves to "order".
        return baseUrl ?:
            (if(BizUrlUtils.getBizUrl(bizType)!="")BizUrlUtils.getBizUrl(bizType) else bizType)
    }

    fun setDebugMode(debug: Boolean) {
        Networking.setDebug(debug)
    }

    companion object {

        @JvmStatic
        fun getInstance(): ApiGateway{
            return InstanceHolder.getInstance()
        }

        @JvmStatic
        fun init() {
        }

    }

    /**
     * A Kotlin object is initialized on first access through JVM class initialization, which makes
     * creating the instance thread-safe.
     */
    private object InstanceHolder {
        private val instance = ApiGateway()
        fun getInstance() = instance
    }

    init {
        // Runs once per construction. Since only InstanceHolder constructs the gateway, the AUTH
        // entry is seeded once.
        initAuth()
    }
}
