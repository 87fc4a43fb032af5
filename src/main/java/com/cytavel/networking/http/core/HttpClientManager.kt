/*
 * Holds the process-wide OkHttp client and the Retrofit instances for the networking layer. init
 * must run first: it stores the context and config and builds the shared client, and every later
 * createRetrofit call derives its client from that state. Both buildClient variants add
 * interceptors in the same order and attach the same EventListenerDispatcher instance, which the
 * listener methods change. Retrofits stored under a key can have interceptors added or removed;
 * each change replaces the stored instance with a copy on a rebuilt client.
 */
package com.cytavel.networking.http.core

import android.content.Context
import android.util.Log
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.aware.AppAwareManager
import com.cytavel.networking.http.core.cache.CacheInterceptor
import com.cytavel.networking.utils.VersionUtils
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlin.jvm.JvmStatic
import okhttp3.Cache
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

object HttpClientManager {

    /**
     * Set by init; reading any of these before init throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    lateinit var requestCrypto: RequestCrypto
    lateinit var okHttpClient: OkHttpClient
    lateinit var config: NetworkingConfig

    /**
     * Only addInterceptor and the interceptor helpers write here; createRetrofit never stores what
     * it returns.
     */
    val retrofits = HashMap<String, Retrofit>()

    private val eventListeners = EventListenerDispatcher()

    /**
     * Created on first use, with 10 MiB (10 * 1024 * 1024 bytes) under cacheDir/net_cache. Every
     * client built with autoSwitch on gets this same Cache, and because it reads context it needs
     * init to have run.
     */
    private val netCache: Cache by lazy { Cache(File(context.cacheDir, "net_cache"), 10 * 1024 * 1024) }
    /**
     * Copy-on-write list, so iteration sees a snapshot; init adds config.callListener, and
     * duplicates are not filtered out.
     */
    val callListeners = CopyOnWriteArrayList<HttpCallListener>()

    var isTestEnvironment = false

    val versionName: String
        get() = VersionUtils.getSplitBarVersionName(context)

    /**
     * Order matters: config and context are assigned before buildClient, which reads config's
     * interceptor lists and, through netCache and CryptoInterceptor, the context. Calling init
     * again adds another call listener and replaces okHttpClient, but Retrofits built earlier keep
     * their old client.
     */
    fun init(
        context: Context,
        config: NetworkingConfig
    ) {
        this.config = config
        this.context = context.applicationContext
        this.requestCrypto = RequestCrypto(
            context.assets,
            config.monitorEnabled
        )
        this.callListeners.add(config.callListener)
        isTestEnvironment = !config.monitorEnabled
        okHttpClient = buildClient(
            isTestEnvironment,
            config.httpClient,
            config.logging,
            config.autoSwitch,
            10,
            10
        )
        AppAwareManager.register(context.applicationContext)
    }

    fun addEventListener(eventListener: EventListener) {
        eventListeners.addEventListener(eventListener)
    }

    fun removeEventListener(eventListener: EventListener) {
        eventListeners.removeEventListener(eventListener)
    }

    fun unregisterEventListener(eventListener: EventListener) {
        eventListeners.unregisterEventListener(eventListener)
    }

    fun setEventListener(eventListener: EventListener) {
        eventListeners.setEventListener(eventListener)
    }

    fun addCallListener(callListener: HttpCallListener) {
        callListeners.add(callListener)
    }

    /**
     * Writes isDebug straight into config.encryptEnabled; clients that are already built are not
     * rebuilt here.
     */
    fun setDebug(isDebug: Boolean) {
        config.encryptEnabled = isDebug
    }

    /**
     * Does nothing when no Retrofit is stored under key or its call factory is not an
     * OkHttpClient. Removal matches by equals, and the stored Retrofit is replaced by a copy on
     * the new client.
     */
    @JvmStatic
    fun removeInterceptor(interceptor: Interceptor, key: String) {
        retrofits[key]?.run {
            val call = callFactory()
            if (call is OkHttpClient) {
                val newClient = call.newBuilder()
                newClient.interceptors().remove(interceptor)
                retrofits[key] = newBuilder()
                    .callFactory(newClient.build())
                    .build()
            }
        }
    }

    @JvmStatic
    fun addInterceptor(interceptor: Interceptor, key: String, url: String, addLast: Boolean = false) {
        var retrofit = retrofits[key]
        if (retrofit == null)
            retrofit = createRetrofit(object : NetworkingProvider() {
                override fun url(): String {
                    return url
                }

                override fun onTestFailed() {}
            })

        attachInterceptor(retrofit, interceptor, key, addLast)
    }

    private fun attachInterceptor(retrofit: Retrofit?, interceptor: Interceptor?, key: String, addLast: Boolean) {
        retrofit ?: return
        interceptor ?: return
        val call = retrofit.callFactory()
        if (call is OkHttpClient) {
            val newClient = call.newBuilder()
            // addLast appends after all existing application interceptors; otherwise index 0 makes
            // it run first on the request, ahead of the config's request interceptors.
            if (addLast)
                newClient.interceptors().add(interceptor)
            else
                newClient.interceptors().add(0, interceptor)
            retrofits[key] = retrofit.newBuilder()
                .callFactory(newClient.build())
                .build()
        }
    }

    /**
     * Copies the shared okHttpClient, keeping its interceptors, cache and listener, and changes
     * only the two timeouts, given in seconds.
     */
    private fun newClientWithTimeout(connectTimeout: Long, readTimeout: Long): OkHttpClient {
        return okHttpClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .build()
    }

    private fun orDefaultProvider(networkingProvider: NetworkingProvider?): NetworkingProvider {
        return networkingProvider ?: DefaultProvider()
    }

    /**
     * On a request, application interceptors run in the order added: config request interceptors,
     * BypassCryptoInterceptor, CacheInterceptor when autoSwitch is on, RequestCryptoInterceptor
     * then CryptoInterceptor when isAddCryptoInterceptor is set, then response interceptors. Auth
     * and error interceptors are network interceptors, which sit after all of these. The lists
     * come from the manager's config.
     */
    private fun buildClient(
        isTestEnvironment: Boolean,
        client: OkHttpClient?,
        logging: Boolean,
        autoSwitch: Boolean,
        connectTimeout: Long,
        readTimeout: Long
    ): OkHttpClient {
        // A supplied client brings its settings and any interceptors it already has, and those
        // stay ahead of the ones added below.
        val clientBuilder = if (client != null) {
            client.newBuilder()
        } else {
            OkHttpClient.Builder()
        }.connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
        clientBuilder.eventListener(eventListeners)

        // 用户自定义拦截器
        config.requestInterceptors.forEach {
            clientBuilder.addInterceptor(it)
        }

        if (config.authInterceptors.isNotEmpty()) {
            config.authInterceptors.forEach {
                clientBuilder.addNetworkInterceptor(it)
            }
        }

        clientBuilder.addInterceptor(BypassCryptoInterceptor(isTestEnvironment))

        if (autoSwitch) {
            val cache = netCache
            clientBuilder.cache(cache)
                .addInterceptor(CacheInterceptor(cache, requestCrypto))
        }
        if (config.isAddCryptoInterceptor) {
            clientBuilder.addInterceptor(RequestCryptoInterceptor())
                .addInterceptor(CryptoInterceptor(context, config.secretUrl, requestCrypto, logging))
        }
        config.responseInterceptors.forEach {
            clientBuilder.addInterceptor(it)
        }
        config.errorInterceptors.forEach {
            clientBuilder.addNetworkInterceptor(it)
        }
        return clientBuilder.build()
    }

    /**
     * 初始化一个新的client
     */
    private fun buildClient(networkingConfig: NetworkingConfig, connectTimeout: Long, readTimeout: Long): OkHttpClient {

        // Reads its settings from the given networkingConfig rather than the manager's config; the
        // cache and the encryptEnabled sync still touch shared state.
        val clientBuilder: OkHttpClient.Builder = networkingConfig.httpClient?.newBuilder()
            ?: OkHttpClient.Builder()
        clientBuilder.eventListener(eventListeners)
        val dns: Dns? = networkingConfig.dns
        // A custom Dns is set only when retries are enabled too; otherwise the builder keeps its
        // existing resolver.
        if (networkingConfig.retryEnabled && dns != null) {
            clientBuilder.dns(dns)
        }

        val executorService = networkingConfig.executor
        if (executorService != null) {
            val dispatcher = Dispatcher(executorService)
            // The per-host limit scales with the core count: for example, 8 processors give 32
            // concurrent requests per host.
            dispatcher.maxRequestsPerHost =
                Runtime.getRuntime().availableProcessors() * 4
            clientBuilder.dispatcher(dispatcher)
        }
        // 用户自定义拦截器
        networkingConfig.requestInterceptors.forEach {
            clientBuilder.addInterceptor(it)
        }
        networkingConfig.authInterceptors.forEach {
            clientBuilder.addNetworkInterceptor(it)
        }
        clientBuilder.addInterceptor(BypassCryptoInterceptor(!networkingConfig.monitorEnabled))

        if (networkingConfig.autoSwitch) {
            // Shares the manager's netCache, but the CacheInterceptor gets its own RequestCrypto
            // built from this config's monitorEnabled.
            val cache = netCache
            clientBuilder.cache(cache)
                .addInterceptor(CacheInterceptor(cache, RequestCrypto(context.assets, networkingConfig.monitorEnabled)))
        }
        // This has a side effect on the shared config: its encryptEnabled is overwritten with this
        // config's value.
        if (config.encryptEnabled != networkingConfig.encryptEnabled) {
            setDebug(networkingConfig.encryptEnabled)
        }
        Log.i("dddddd,", "config.isAddCryptoInterceptor is ${networkingConfig.isAddCryptoInterceptor}")
        if (networkingConfig.isAddCryptoInterceptor) {
            Log.i("dddddd,", "config.secretUrl is ${networkingConfig.secretUrl}")
            clientBuilder.addInterceptor(RequestCryptoInterceptor())
                .addInterceptor(CryptoInterceptor(context, networkingConfig.secretUrl, RequestCrypto(context.assets, networkingConfig.monitorEnabled), networkingConfig.logging))
        }
        networkingConfig.responseInterceptors.forEach {
            clientBuilder.addInterceptor(it)
        }
        networkingConfig.errorInterceptors.forEach {
            clientBuilder.addNetworkInterceptor(it)
        }
        clientBuilder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
        clientBuilder.readTimeout(readTimeout, TimeUnit.SECONDS)

        return clientBuilder.build()
    }

    /***
     * 根据默认的超时时间创建一个Retrofit
     */
    fun createRetrofit(
        networkingProvider: NetworkingProvider?
    ): Retrofit {
        return createRetrofit(networkingProvider, 10, 10)
    }

    /***
     * 根据socket连接超时时间参数创建一个Retrofit
     * @param connectTimeout socket链接超时时间
     */
    fun createRetrofit(
        networkingProvider: NetworkingProvider?,
        connectTimeout: Long
    ): Retrofit {
        return createRetrofit(
                networkingProvider,
                connectTimeout,
                10
        )
    }

    /***
     * 根据socket回读时间参数创建一个Retrofit
     *
     * @param connectTimeout socket链接超时时间
     * @param readTimeout socket回读超时事件
     */
    fun createRetrofit(
        networkingProvider: NetworkingProvider?,
        connectTimeout: Long,
        readTimeout: Long
    ): Retrofit {
        // A null provider falls back to DefaultProvider, whose url() returns config.appKey; the
        // client starts as a copy of the shared one with the new timeouts.
        val provider = orDefaultProvider(networkingProvider)
        var client = newClientWithTimeout(connectTimeout, readTimeout)
        val customCryptoConfig = provider.customCryptoConfig()

        // The custom crypto flag is compared with config.logging. On a mismatch, a full client is
        // rebuilt that uses the flag as CryptoInterceptor's logging value: for example,
        // enabled=true with logging=false rebuilds, while a null custom config keeps the copy.
        if (customCryptoConfig != null && customCryptoConfig.enabled != config.logging)
            client = buildClient(
                isTestEnvironment,
                config.httpClient,
                customCryptoConfig.enabled,
                config.autoSwitch,
                connectTimeout,
                readTimeout
            )

        // Retrofit tries call adapter factories in the order added, so the coroutine adapter is
        // asked before the RxJava2 one.
        return Retrofit.Builder()
            .baseUrl("http://base/")//URL必须指定，RFC2396规范。host必须合法
            .callFactory(client)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(
                RetrofitFactory.create(
                    provider,
                    config.authInfoProvider,
                    config
                )
            )
            .build()
    }

    /**
     * Without networkingConfig, this repeats the three-timeout overload. With one, it uses the
     * config's own client or builds a client from the config, and it takes the base URL from the
     * provider's url().
     */
    fun createRetrofit(
        networkingProvider: NetworkingProvider?,
        connectTimeout: Long = 10,
        readTimeout: Long = 10,
        networkingConfig: NetworkingConfig? = null
    ): Retrofit {

        return if (networkingConfig == null) {
            val provider = orDefaultProvider(networkingProvider)
            var client = newClientWithTimeout(connectTimeout, readTimeout)
            val customCryptoConfig = provider.customCryptoConfig()

            if (customCryptoConfig != null && customCryptoConfig.enabled != config.logging)
                client = buildClient(
                    isTestEnvironment,
                    config.httpClient,
                    customCryptoConfig.enabled,
                    config.autoSwitch,
                    connectTimeout,
                    readTimeout
                )

            Retrofit.Builder()
                .baseUrl("http://base/")//URL必须指定，RFC2396规范。host必须合法
                .callFactory(client)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    RetrofitFactory.create(
                        provider,
                        config.authInfoProvider,
                        config
                    )
                )
                .build()
        } else {
            // Here the fallback is ConfigProvider, which reads appKey from networkingConfig.
            // Retrofit's baseUrl throws IllegalArgumentException if that value is not an http or
            // https URL.
            val provider = networkingProvider ?: ConfigProvider(networkingConfig)
            // A supplied httpClient is used as is, so the timeout arguments and these interceptors
            // do not apply to it.
            val http = networkingConfig.httpClient ?: buildClient(networkingConfig, connectTimeout, readTimeout)

            Retrofit.Builder()
                .baseUrl(provider.url())
                .callFactory(http)
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(
                    RetrofitFactory.create(
                        provider,
                        config.authInfoProvider,
                        config
                    )
                )
                .build()
        }
    }

    /**
     * Both providers return appKey as url(): this one from the config it was given,
     * DefaultProvider from HttpClientManager.config. onTestFailed does nothing in either.
     */
    private class ConfigProvider(private val config: NetworkingConfig) : NetworkingProvider() {
        override fun url(): String {
            return config.appKey
        }
        override fun onTestFailed() {}
    }
    private class DefaultProvider : NetworkingProvider() {
        override fun url(): String {
            return config.appKey
        }
        override fun onTestFailed() {}
    }

}
