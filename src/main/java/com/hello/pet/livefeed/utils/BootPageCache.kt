/*
 * Fetches the ad that is currently live for a placement from the pet service and passes it to the
 * caller. For the boot placement it also downloads the ad image with Glide and saves the ad as
 * JSON in SPUtils under CACHE_KEY, together with the path of the downloaded file. A response with
 * no data clears the stored ad and its files. getCacheAdInfo reads the stored ad back later, and
 * the object also holds process-wide flags, sends delivery reports and tracking events, and opens
 * URLs through PetUrlRouter.
 */
package com.hello.pet.livefeed.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hello.pet.livefeed.attribution.ADWareReportReq
import com.hello.pet.livefeed.attribution.EffectiveAdwareReq
import com.hello.pet.livefeed.attribution.EffectiveAdwareRes
import com.hello.pet.livefeed.attribution.PetFindWithMapServiceHolder
import com.hello.pet.support.utils.PetUrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

object BootPageCache {
    /**
     * SPUtils key under which the whole EffectiveAdwareRes is kept as one JSON string; each save
     * replaces the previous ad.
     */
    const val CACHE_KEY = "LOCAL_PATH_KEY_bootpage_dir"
    const val BOOT_PAGE_DIR = "bootpage"
    const val LANDING_PAGE_DIR = "landingpage"

    /**
     * Placement codes sent in EffectiveAdwareReq; only PLACEMENT_BOOT makes loadEffectiveAd
     * download and cache the image.
     */
    const val PLACEMENT_LANDING = 3
    const val PLACEMENT_BOOT = 2

    /**
     * Absolute path of the last file Glide delivered for the boot page; clearCache deletes that
     * file.
     */
    @JvmStatic
    var localPath: String? = ""

    /**
     * In-memory flags that last only as long as the process; callers read and set them through the
     * accessors at the end of the object.
     */
    private var isReported = false

    private var isHandled = false

    fun loadEffectiveAd(context: Activity, placementLocation: Int, callback: (EffectiveAdwareRes) -> Unit) {
        // Runs in an IO-dispatcher coroutine, so the callback is invoked off the main thread and
        // callers must switch threads before touching views.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val req = EffectiveAdwareReq(PetUiUtils.getCachedMiaowaId(context).toString(), placementLocation)
                EasyBikeLog.log("PetHomeBaseFragment --->getEffectiveAd --->req: $req")
                val res = PetFindWithMapServiceHolder.getPetFindWithMapService().getEffectiveAd(req).awaitHiResponse()
                EasyBikeLog.log("PetHomeBaseFragment --->getEffectiveAd --->res: $res")

                // The callback fires only when data is present and the response reports success; a
                // failed response that still carries data neither calls back nor clears the cache.
                res.data?.takeIf { res.isSuccess }?.let {
                    callback(it)
                    if (placementLocation == PLACEMENT_BOOT) downloadBootPage(context, res.data)
                }

                // No data, whether the call succeeded or not, means no ad is live, so the stored
                // ad and its files are removed.
                res.data ?: clearCache(context)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 按投放ID上报广告
     */
    fun reportAd(activity: Activity?, deliveryId: String) {
        // Fire-and-forget report; when activity is null the request carries a null id instead of
        // the cached one.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val req = ADWareReportReq(deliveryId, activity?.let { PetUiUtils.getCachedMiaowaId(activity).toString() })
                val res = PetFindWithMapServiceHolder.getPetFindWithMapService().reportAd(req).awaitHiResponse()
                EasyBikeLog.log("CacheAdInfoutils ---> reportAD ---> $res")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun downloadBootPage(activity: Activity?, res: EffectiveAdwareRes?) {
        val url = res?.adUrl

        val filePath = "${getCacheDirPath(activity)}/$BOOT_PAGE_DIR/${url?.let { it.substring(url.lastIndexOf("/") + 1) }}"
        EasyBikeLog.log("PetHomeBaseFragment ---> downloadImg --->$filePath")

        activity?.let { activity ->
            clearCache(activity)
            Glide.with(activity).downloadOnly().load(url).listener(object : RequestListener<File> {
                override fun onResourceReady(
                    resource: File?,
                    model: Any?,
                    target: Target<File>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    try {
                        // Records where Glide put the downloaded file, then stores the ad with
                        // that path so a later launch can show it from disk.
                        localPath = resource?.absolutePath
                        saveAdCache(res, "${localPath}")
                        EasyBikeLog.log("PetHomeBaseFragment ---> downloadImg -->${resource?.path}")
                    } catch (e: Exception) {

                    }
                    // Returning true tells Glide the result was handled here, so the target is not
                    // notified.
                    return true
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<File>?,
                    isFirstResource: Boolean
                ): Boolean {
                    e?.printStackTrace()
                    return false
                }

            }).submit()
        }
    }

    /**
     * The path is written only when non-empty, so a call without it keeps the earlier
     * localSaveAdPath; isShowed is overwritten on every call and falls back to false.
     */
    fun saveAdCache(res: EffectiveAdwareRes?, localPath: String = "", isShowed: Boolean = false) {
        try {
            if (localPath.isNotEmpty() && res != null) res.localSaveAdPath = localPath

            res?.isShowed = isShowed
            val json = GsonUtils.toJson(res)
            EasyBikeLog.log("cacheAdInfo --->$json")
            SPUtils.getInstance().put(CACHE_KEY, json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCacheAdInfo(): EffectiveAdwareRes? {
        try {
            val localAdJson = SPUtils.getInstance().getString(CACHE_KEY)
            Log.i("easybike", "getCacheADInfo --->$localAdJson")
            return GsonUtils.fromJson(localAdJson, EffectiveAdwareRes::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    fun clearCache(activity: Activity) {
        try {
            // Removes the files in <cacheDir>/bootpage, then the file at localPath, then the
            // stored JSON.
            FileUtils.deleteAllInDir("${getCacheDirPath(activity)}/$BOOT_PAGE_DIR")
            FileUtils.delete(localPath)
            SPUtils.getInstance().remove(CACHE_KEY)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCacheDirPath(activity: Activity?): String {
        return activity?.cacheDir?.absolutePath ?: ""
    }

    fun isTopActivity(cls: Class<*>, context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Compares the fully qualified class name of the top activity in the most recent task with
        // cls.
        val cn = activityManager.getRunningTasks(1)[0].topActivity
        val className = cn!!.className
        return className == cls.name
    }

    fun trackPageView(type: String, pageId: String) {
        // Start-page view and leave events use the same page identifiers and differ only in event
        // class; type and pageId are sent as business info.
        val event = PageViewEvent("miaowa", "miaowa_app_startpage")
        event.putBusinessInfo("type", type)
        event.putBusinessInfo("pageId", pageId)
        UbtTracker.getInstance().track(event)
    }

    fun trackPageViewOut(type: String, pageId: String) {
        val event = PageViewOutEvent("miaowa", "miaowa_app_startpage")
        event.putBusinessInfo("type", type)
        event.putBusinessInfo("pageId", pageId)
        UbtTracker.getInstance().track(event)
    }

    fun trackGoButtonClick(pageId: String) {
        val event = ClickButtonEvent("miaowa", "miaowa_app_startpage", "miaowa_app_startpage_go_cli")
        event.putBusinessInfo("pageId", pageId)
        UbtTracker.getInstance().track(event)
    }

    fun trackHomeButtonClick(activityId: String) {
        val event = ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_home_startpop_go_cli")
        event.putBusinessInfo("activity_id", activityId)
        UbtTracker.getInstance().track(event)
    }

    fun trackHomeExpose(activityId: String) {
        val event = ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_home_startpop", "miaowa_app_home_startpop", 1)
        event.putBusinessInfo("activity_id", activityId)
        UbtTracker.getInstance().track(event)
    }

    fun openUrl(activity: Activity?,url: String){
        PetUrlRouter.handleUrl(activity as Activity,url){pageCode,msg ->

        }
    }

    fun isReported() = isReported
    fun setReported(state: Boolean) {
        isReported = state
    }

    fun isHandled() = isHandled
    fun setHandled(state: Boolean) {
        isHandled = state
    }

}
