/*
 * Loads a user-center page's data from the network and from a JSON copy kept in SharedPrefs, and
 * reports each outcome to one observer. loadUserData records host or guest mode, asks the relation
 * service for an event type, stores the first game config entry, and then fetches from the
 * network. Network and config work runs on GlobalScope and switches to the main thread before
 * touching prefs or the observer. The observer is read only when a result arrives, so results that
 * come while none is set are dropped.
 */
package com.pet.virtual.main

import android.content.Context
import com.google.gson.GsonBuilder
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.virtual.main.catgarden.model.GameConfig
import com.pet.virtual.main.model.api.PetUserCenterReq
import com.pet.virtual.main.model.entity.PetUserCenterEntity
import com.pet.virtual.main.net.MineNetClient
import com.pet.virtual.main.service.IPetUserRelativeDataService
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

open class PetUserDataManager(val mContext: Context?) {

    /**
     * Sent as the request's userPageType: 1 for host mode, 2 for guest mode, and 0 until
     * loadUserData runs.
     */
    private var mUserPageType: Int? = 0

    private var mGuestUserId: String? = null
    private var userType: Int? = 0
    private var mainUserID: String? = ""
    private var isHostMode: Boolean? = true
    /**
     * Stays -100 until the relation service's callback supplies a value.
     */
    private var mProviderEventType: Int = -100

    private var observer: PetUserDataObserver? = null
    var dataService: IPetUserRelativeDataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    var userRelativeDataService: IPetUserRelativeDataService = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService


    /**
     * Only an explicit true selects host type 1, so a null isHostMode is treated like false and
     * gives guest type 2.
     */
    fun loadUserData(userId: String?, isHostMode: Boolean? = true) {
        this.mGuestUserId = userId
        this.isHostMode = isHostMode

        if (isHostMode == true) {
            this.mUserPageType = 1
        } else {
            this.mUserPageType = 2
        }
        loadMaoMaoXiaData()
        //加载猫设置
        loadGameConfig()
        fetchData()

    }

    /**
     * The cache string is read on the calling thread and parsed on the main thread. A parsed
     * vipUser is stored as 1 or 0 under applyMaoUserCenterType, and only a non-null entity reaches
     * onCacheDataSuccess.
     */
    fun loadUserCacheData() {
        var entityStr = fetchCacheData()
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                //更新UI
                val entity = PetJsonUtils.getBeanFromJson(entityStr, PetUserCenterEntity::class.java)
                entity?.vipUser?.let {
                    SharedPrefs.getInstance(mContext).putInt2("applyMaoUserCenterType", if (it) 1 else 0)
                }
                //添加判断取出来的数据不为空，才显示页面
                if (entity != null) {
                    observer?.onCacheDataSuccess(entity)
                }
            }
        }
    }

    /**
     * A missing cache reads back as "0" (and a null context as ""); neither counts as cached data.
     */
    fun isHasCacheData(): Boolean = fetchCacheData().let { !it.isNullOrEmpty() && it != "0" }

    /**
     * 主动刷新数据
     */
    fun refreshData() {
        //更新网络数据
        fetchData()
    }


    /**
     * mUserPageType is read when the coroutine runs, and guestUserId is attached only for type 2.
     * A success with data caches and then notifies, a success without data calls onNetDataEmpty,
     * and a failure passes response.msg to onNetDataError.
     */
    fun fetchData() {
        GlobalScope.launch {
            var req = PetUserCenterReq()
            req.userPageType = mUserPageType
            if (mUserPageType == 2) {
                req.guestUserId = mGuestUserId
            }
            val response = MineNetClient.fetchMineService().getUserCenterDetail(req).awaitHiResponse()
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    //更新数据
                    if (response.data != null) {
                        // Caching before notifying means a later loadUserCacheData shows this
                        // response.
                        saveToCache(response.data)
                        observer?.onNetDataSuccess(response.data)
                    } else {
                        observer?.onNetDataEmpty()
                    }
                } else {
                    observer?.onNetDataError(response.msg)
                }

            }
        }
    }

    private fun loadMaoMaoXiaData() {
        userRelativeDataService.isShowMaoMaoXiaApply {
            mProviderEventType = it
        }
    }

    private fun checkCache() {
        observer?.onCacheDataSuccess(null)
    }

    fun setObserver(observer: PetUserDataObserver?) {
        this.observer = observer
    }

    /**
     * Returns "" for a null context and "0" when nothing has been stored under the key.
     */
    fun fetchCacheData(): String? {
        if (mContext == null) {
            return ""
        }
        return SharedPrefs.getInstance(mContext).getString("userCenterDataCache", "0")
    }

    /**
     * Stores the entity as pretty-printed Gson JSON. A null entity or null context writes nothing,
     * and any serialization exception is swallowed, leaving the previous cache in place.
     */
    fun saveToCache(entity: PetUserCenterEntity?) {
        if (entity != null) {
            try {
                val json = GsonBuilder().setPrettyPrinting().create().toJson(entity)
                val context = mContext
                if (json != null && context != null) {
                    SharedPrefs.getInstance(context).putString2("userCenterDataCache", json)
                }
            } catch (e: Exception) {
            }
        }
    }

    private fun isNeedRefresh(entity: PetUserCenterEntity?): Boolean {
        if (entity == null) {
            return true
        }
        return try {
            val current = GsonBuilder().setPrettyPrinting().create().toJson(entity)?.trim()
            val cacheEntityStr = SharedPrefs.getInstance(mContext).getString("userCenterDataCache", "0")
            if(current == cacheEntityStr.trim()) {
                //数据相同无需刷新页面
                false
            } else {
                //数据不同需要刷新页面
                true
            }
        } catch (e: Exception) {
            //发生异常时，显示最新数据
            true
        }
    }

    /**
     * Only the first game entry is stored. A null or empty game list leaves the previous version,
     * id and over-time prefs untouched.
     */
    private fun loadGameConfig() {
        var data: GameConfig? = null
        GlobalScope.launch {
            data = GameConfig.initCatConfig()
            withContext(Dispatchers.Main) {
                val slotList = data?.game
                if (slotList != null && slotList.size > 0) {
                    SharedPrefs.getInstance(mContext).putString2("petGameVersion", data?.game?.get(0)?.version)
                    SharedPrefs.getInstance(mContext).putString2("petGameId", data?.game?.get(0)?.gameId)
                    // Inside apply the receiver is the nullable overTime, so `this ?: 0` stores 0
                    // when it is missing.
                    data?.game?.get(0)?.overTime.apply {
                        SharedPrefs.getInstance(mContext).putInt2("petGameOverTime", this  ?: 0)
                    }

                }
            }
        }
    }
}
