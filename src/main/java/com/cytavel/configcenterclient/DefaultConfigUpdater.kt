/*
 * Requests the latest configuration for a set of modules from the config center and writes the
 * reply into the local database repository, tracking each module's update state in a concurrent
 * map. updateModules marks the requested modules UPDATING, builds one request from the stored
 * versions, and hands it to fetchConfig, which enqueues a Retrofit call from a background
 * coroutine. A failed fetch marks every requested module UPDATE_FAILED. On success each returned
 * module is saved on ScopeHolder's scope and marked by the save result, and requested modules
 * missing from the reply are marked UPDATE_SUCCESS.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Built only through Factory.getOrCreate, so callers share one instance.
 */
internal class DefaultConfigUpdater private constructor(
        val configuration: Configuration2,
        val repository: DbConfigRepository
) : ConfigUpdater {

    /**
     * Keyed by module code and written from the calling thread and from network and save
     * callbacks, hence the concurrent map; codes with no entry read as UN_UPDATED.
     */
    private val updateStates: ConcurrentMap<String, ConfigUpdater.ModuleUpdateState> = ConcurrentHashMap()

    override fun updateModules(moduleCodeArray: Array<out String>) {
        setModulesStateInternal(moduleCodeArray, ConfigUpdater.ModuleUpdateState.UPDATING)
        // Stored modules supply the versions sent for each requested code.
        val repositoryVersions = repository.getAllModules()
        val moduleParamArray = ArrayList<ConfigUpdater.BaseModuleInfo>()
        val clientInfo = this.configuration.clientInfo
        moduleCodeArray.forEach { moduleCode ->
            var modelParam: ModuleItem? = null
            // The labelled run lets return@stop leave the search at the first stored module with a
            // matching code, so any later module with the same code is ignored.
            run stop@{
                repositoryVersions.forEach {
                    if (it.moduleCode == moduleCode) {
                        modelParam = it
                        return@stop
                    }
                }
            }
            // A module not yet stored falls back to the client's current app version and data
            // version 0; for example, a new code x with app version 3.1 is sent as (x, 3.1, 0).
            val appVersion = modelParam?.appVersion ?: clientInfo.appVersion
            val dataVersion = modelParam?.let { it.dataVersion } ?: 0
            val module = ConfigUpdater.BaseModuleInfo(moduleCode, appVersion, dataVersion)
            moduleParamArray.add(module)
        }
        // One request carries every requested module together with the client identity.
        val model = ConfigUpdater.RequestModel(clientInfo.appName, clientInfo.platform
                , clientInfo.appVersion, clientInfo.deviceId, moduleParamArray)
        fetchConfig(configuration.url,
                model,
                object : ConfigUpdater.ConfigUpdateListener {
                    // Reached for transport errors, HTTP errors, an empty body or a non-success
                    // code; in each case every requested module becomes UPDATE_FAILED.
                    override fun onUpdateFailure(throwable: Throwable?) {
                        if (ConfigCenterManager2.enabled) {
                            ConfigCenterManager2.debug("ConfigCenterManager", "")
                            throwable?.printStackTrace()
                        }
                        setModulesStateInternal(moduleCodeArray, ConfigUpdater.ModuleUpdateState.UPDATE_FAILED)
                    }


                    override fun onUpdateSuccess(moduleMap: Map<String, ModuleItem>?) {

                        // A null map skips saving entirely, and the loop below then marks every
                        // requested module UPDATE_SUCCESS.
                        moduleMap?.let { map ->
                            map.entries.forEach { entry ->
                                entry.value?.let { moduleItem ->
                                    syncModuleInternal(entry.key, moduleItem, clientInfo, object : ConfigRepository.UpdateListener {
                                        // Saving runs asynchronously, so this state change can
                                        // arrive after the leftover modules below have already
                                        // been marked.
                                        override fun onSaveSuccess() {
                                            if (ConfigCenterManager2.enabled) {
                                                ConfigCenterManager2.debug("ConfigCenterManager", "${entry.key} 成功获取最新配置数据，=》仓库同步成功")
                                            }
                                            // moduleItem.moduleCode equals entry.key here because
                                            // syncModuleInternal sets it before saving.
                                            setModuleStateInternal(moduleItem.moduleCode, ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS)
                                        }

                                        override fun onSaveFailure() {
                                            // A failed save puts the module back to UN_UPDATED,
                                            // which notifySyncResult does not report, so observers
                                            // get no callback for it.
                                            setModuleStateInternal(moduleItem.moduleCode, ConfigUpdater.ModuleUpdateState.UN_UPDATED)
                                            ConfigCenterManager2.error("ConfigCenterManager", "${entry.key}")
                                        }
                                    })
                                }
                            }
                        }

                        // Starts from the requested codes and removes each key the server
                        // returned; requesting a, b and c with a reply holding only b leaves a and
                        // c.
                        val leftModuleSet = LinkedHashSet<String>()
                        model.modules.forEach { leftModuleSet.add(it.moduleCode) }
                        moduleMap?.let { map -> map.entries.forEach { leftModuleSet.remove(it.key) } }
                        // modules the server returned nothing for count as up to date
                        leftModuleSet.forEach {
                            setModuleStateInternal(it, ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS)
                        }
                    }
                })
    }

    /**
     * A module that was never requested reads as UN_UPDATED.
     */
    fun getModuleState(moduleCode: String): ConfigUpdater.ModuleUpdateState {
        return if (updateStates[moduleCode] == null) {
            ConfigUpdater.ModuleUpdateState.UN_UPDATED
        } else {
            updateStates[moduleCode] ?: throw NullPointerException()
        }
    }

    /**
     * Requests a single module through the same flow as updateModules.
     */
    fun refresh(moduleCode: String) {
        updateModules(arrayOf(moduleCode))
    }

    private fun syncModuleInternal(moduleCode: String,
                                   moduleInfo: ModuleItem,
                                   clientInfo: ClientInfo,
                                   listener: ConfigRepository.UpdateListener) {
        // Overwrites the code and app version on the item before saving, so the stored row is
        // keyed by the map key and tagged with the running app version, which the next request
        // then sends.
        ScopeHolder.scope.launch {
            moduleInfo.moduleCode = moduleCode
            moduleInfo.appVersion = clientInfo.appVersion
            repository.updateModule(moduleInfo, listener)
        }
    }

    /**
     * Sets and reports each code in turn, so observers get one callback per module.
     */
    private fun setModulesStateInternal(moduleCodes: Array<out String>, state: ConfigUpdater.ModuleUpdateState) {
        moduleCodes.forEach {
            updateStates[it] = state
            notifySyncResult(it, state)
        }
    }

    private fun setModuleStateInternal(moduleCode: String, state: ConfigUpdater.ModuleUpdateState) {
        updateStates[moduleCode] = state
        notifySyncResult(moduleCode, state)
    }

    /**
     * 最新获取到配置之后 更新本地仓库
     */
    private fun fetchConfig(url: String, model: ConfigUpdater.RequestModel, listener: ConfigUpdater.ConfigUpdateListener) {
        // The coroutine only builds and enqueues the call; enqueue returns at once and the
        // callbacks fire later, outside this coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            // The endpoint is taken from configuration.url, the same value that updateModules
            // passes in as url.
            val service = configuration.retrofit.create(ConfigFetchService::class.java)
                    .requestConfig(configuration.url, model)

            service.enqueue(object : Callback<HiResponse<Map<String, ModuleItem>>> {
                override fun onResponse(call: Call<HiResponse<Map<String, ModuleItem>>>, response: Response<HiResponse<Map<String, ModuleItem>>>) {
                    // HTTP success is not enough: the body must exist and carry CODE_SUCCESS
                    // before onUpdateSuccess is called, and its data may still be null.
                    if (response.isSuccessful) {
                        val responseBodyData = response.body()
                        if (responseBodyData == null) {
                            listener.onUpdateFailure(IllegalStateException(""))
                        } else {
                            if (responseBodyData.code == HiResponse.CODE_SUCCESS) { //服务端同步成功

                                val data = responseBodyData.data

                                listener.onUpdateSuccess(data)
                            } else {
                                listener.onUpdateFailure(IllegalStateException("更新失败,服务端返回的结果为 $responseBodyData"))
                            }
                        }
                    } else {
                        if (ConfigCenterManager2.enabled) {
                            ConfigCenterManager2.warn(msg = "${response.message()}")
                        }

                        // Non-2xx responses pass a null throwable, so onUpdateFailure prints no
                        // stack trace.
                        listener.onUpdateFailure(null)
                    }
                }

                override fun onFailure(call: Call<HiResponse<Map<String, ModuleItem>>>, throwable: Throwable) {
                    if (ConfigCenterManager2.enabled) {
                        ConfigCenterManager2.warn(msg = "${throwable.localizedMessage}")
                    }
                    listener.onUpdateFailure(throwable)
                }
            })

            // This line logs right after enqueue, so it can appear before the response arrives.
            if (ConfigCenterManager2.enabled) {
                ConfigCenterManager2.debug(msg = "${url}${model}")
            }

        }


    }


    /**
     * Only the two final outcomes reach the observer; UPDATING and UN_UPDATED are recorded without
     * notice.
     */
    private fun notifySyncResult(moduleCode: String, state: ConfigUpdater.ModuleUpdateState) {
        if (state == ConfigUpdater.ModuleUpdateState.UPDATE_SUCCESS) {
            ConfigCenterManager.getSyncObserver().onModuleSynced(moduleCode, true)
        } else if (state == ConfigUpdater.ModuleUpdateState.UPDATE_FAILED) {
            ConfigCenterManager.getSyncObserver().onModuleSynced(moduleCode, false)
        }
    }


    companion object Factory {

        @Volatile
        private var instance: DefaultConfigUpdater? = null

        /**
         * Double-checked locking on the volatile field keeps the first caller's configuration and
         * repository, and later calls ignore their arguments.
         */
        fun getOrCreate(configuration: Configuration2, repository: DbConfigRepository): DefaultConfigUpdater {
            return instance
                    ?: synchronized(this) {
                instance
                        ?: DefaultConfigUpdater(configuration, repository)
                                .also { instance = it }
            }
        }
    }
}
