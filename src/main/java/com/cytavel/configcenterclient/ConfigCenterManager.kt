package com.cytavel.configcenterclient

import android.app.Application
import com.cytavel.configcenterclient.repository.db.ConfigDatabase
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import retrofit2.Retrofit

/**
 * Entry point of the config center client: runs on one [DefaultConfigUpdater], reads modules'
 * configuration from its store and tells registered listeners when a module has synced.
 */
class ConfigCenterManager private constructor() {

    private lateinit var updater: DefaultConfigUpdater

    private val syncObserver = ModuleSyncObserver()

    internal fun init(updater: DefaultConfigUpdater) {
        this.updater = updater
    }

    /**
     * Sets the client up: the app's modules are asked of the config center at [url] through
     * [retrofit] for [clientInfo], and kept in the app's database.
     */
    fun init(application: Application, retrofit: Retrofit, clientInfo: ClientInfo, url: String) =
            init(DefaultConfigUpdater.getOrCreate(Configuration2(retrofit, emptyList(), clientInfo, configCenterUrl = url),
                    DbConfigRepository(ConfigDatabase.create(application))))

    /**
     * Also asked for as getModuleConfigAccessor, getModuleAccessor, getConfig and getNamespace.
     */
    fun getModuleConfig(moduleCode: String): ModuleConfigAccessor =
            ModuleConfigAccessor(moduleCode, updater.repository)

    fun registerListener(moduleCode: String, listener: ModuleConfigListener) {
        syncObserver.register(moduleCode, listener)
    }

    /** Fetches the module's configuration again. */
    fun refreshModule(moduleCode: String) = updater.refresh(moduleCode)

    companion object {

        private val instance = ConfigCenterManager()

        private val jsonParser = ConfigJsonParser()

        /**
         * Also asked for as the property `instance`.
         */
        @JvmStatic
        fun getInstance(): ConfigCenterManager = instance

        @JvmStatic
        fun getJsonParser(): ConfigJsonParser = jsonParser

        @JvmStatic
        fun getSyncObserver(): ModuleSyncObserver = instance.syncObserver

        /**
         * Whether gray (staged roll-out) configurations are taken; the app's start sets it.
         */
        @JvmStatic
        @Volatile
        var grayEnable = false
    }
}
