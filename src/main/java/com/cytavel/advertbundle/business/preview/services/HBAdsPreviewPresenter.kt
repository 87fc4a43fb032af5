/*
 * Downloads a style JSON and an ad-data JSON concurrently, parses the data into a metrics bean and
 * picks a preview path from the first source's slot type. Splash previews rewrite the creative's
 * display window, cap and interval, then register the source with the repository and splash loader
 * before showing it. Insert and container previews instead require non-blank style JSON. Network
 * and parsing run on IO in the presenter's own scope, and each view call switches to Main through
 * a weak reference, so a collected view simply receives nothing.
 */
package com.cytavel.advertbundle.business.preview.services

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.cytavel.advertbundle.business.preview.services.IHBAdsPreviewContract.IHBAdsPreviewView
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.datacache.HBAdContentCache
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.SplashRealTimeController
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.ads.widget.splash.HBNewSplashLoadManager
import com.cytavel.bundlelibrary.coroutine.AppScope
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

class HBAdsPreviewPresenter(view: IHBAdsPreviewView)
    : IHBAdsPreviewContract.IHBAdsPreviewPresenter {

    companion object {
        private val retrofit = lazy {
            Retrofit.Builder()
                    .addConverterFactory(Retrofit2ConverterFactory())
                    .baseUrl("http://127.0.0.1")
                    .build()
        }

        private fun getRetrofit() = retrofit.value
        /**
         * Held in the companion, so one lazily built proxy is shared by all presenter instances.
         */
        private val service = lazy {
            getRetrofit().create(IDownloadService::class.java!!)
        }

        private fun getService() = service.value

    }

    private val scope = AppScope()
    private val viewRef = WeakReference<IHBAdsPreviewView>(view)

    override fun load(styleUrl: String, dataUrl: String) {
        // Only the style URL is decoded; the data URL is used as received.
        val url = URLDecoder.decode(styleUrl, "utf-8")
        scope.launch(Dispatchers.IO) {

            // awaitAll returns results in list order, so index 0 is the style and index 1 the data
            // whichever download finishes first; both loads yield an empty string instead of
            // throwing.
            val res = listOf(
                    async { loadJson(url) },
                    async { loadJson(dataUrl) }
            ).awaitAll()

            //页面样式Json
            val styleJson = res[0]

            //预览投放数据Json
            val adsDataJson = res[1]

            // Blank data stops here with code -1, while blank style is checked only later because
            // the splash path never uses it.
            if (adsDataJson.isNullOrBlank()) {
                onLoadFailed(-1, "预览样式下载失败")
                return@launch
            }
            // A parse exception becomes null so it ends in the same -1 failure as an empty source
            // or creative list below.
            val adsBean = try {
                JsonUtils.fromJson(adsDataJson, HBAdMetricsBean::class.java)
            } catch (e: Throwable) {
                e.printStackTrace()
                null
            }

            // Only the first source and its first creative are previewed; getOrNull turns empty
            // lists into null instead of throwing.
            val sourceBean = adsBean?.adm?.getOrNull(0)
            val creativeBean = sourceBean?.creative?.getOrNull(0)

            if (sourceBean == null || creativeBean == null) {
                onLoadFailed(-1, "预览样式解析失败")
                return@launch
            }

            // A null ext or slot type falls to the container branch; for example slotType 13 goes
            // to the insert preview and 5 to the container.
            when (sourceBean.ext?.slotType) {
                2 -> {
                    //开屏
                    processAdsSplash(sourceBean, creativeBean, adsDataJson)
                }

                3, 13, 9 -> {
                    //插屏
                    processAdsInsert(sourceBean, creativeBean, styleJson)
                }

                else -> {
                    //广告容器
                    processAdsContainer(sourceBean, creativeBean, styleJson, adsDataJson)
                }
            }
        }
    }

    private val view: IHBAdsPreviewView?
        get() = viewRef.get()

    /**
     * Lines are appended without separators, so line breaks in the body are dropped; use closes
     * the reader and the stream.
     */
    private fun readBody(body: ResponseBody): String {
        val iss = body.byteStream()
        val data = StringBuffer()
        BufferedReader(InputStreamReader(iss)).use {
            for (line in it.lineSequence()) {
                data.append(line)
            }
        }
        return "$data"
    }

    /**
     * 下载指定地址的Json文本，失败时返回空串
     */
    private suspend fun loadJson(url: String): String {
        return withContext(Dispatchers.IO) {
            try {
                // A null body, which Retrofit returns for unsuccessful responses, becomes an empty
                // string like any thrown error.
                val res = getService().download(url).execute().body()
                return@withContext if (res == null) "" else readBody(res)
            } catch (e: Throwable) {
                e.printStackTrace()
                return@withContext ""
            }
        }
    }


    /**
     * 修正素材的展示时段、频次及间隔后预览开屏
     */
    private suspend fun processAdsSplash(sourceBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean, adsDataJson: String?) {
        //更新当前素材的物料到缓存
        AdsRepository.loadAds(
                Tactics.ReadPartner,
                false,
                null,
                sourceBean,
                arrayOf(sourceBean.impid ?: "")
        )

        // When ext is null this falls back to a fresh list, and the assignments below then leave
        // the bean unchanged.
        val displayPeriod = creativeBean.ext?.displayPeriod ?: arrayListOf()
        displayPeriod.clear()
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // 1000 * 3600 * 12 is 43,200,000 ms, twelve hours, which fits in Int; the single period
        // runs from twelve hours ago to twelve hours ahead, so it contains the current time.
        val start = formatter.format(Date(System.currentTimeMillis() - 1000 * 3600 * 12))
        val end = formatter.format(Date(System.currentTimeMillis() + 1000 * 3600 * 12))
        displayPeriod.add(HBAdCreativeBean.AdCreativeExtBean.DateBean(start, end))

        creativeBean.ext?.displayPeriod = displayPeriod
        // A cap of 9999 and a zero interval keep frequency rules from hiding the creative during
        // repeated previews.
        creativeBean.ext?.capFrequency =9999
        creativeBean.ext?.displayInterval = 0

        // Both branches pass the source to testByPreview; only the non-real-time branch also
        // writes it to the content cache.
        if (SplashRealTimeController.useRealTimeSplash()) {
            HBNewSplashLoadManager.testByPreview(sourceBean)
        } else {
            HBNewSplashLoadManager.testByPreview(sourceBean)
            HBAdContentCache.cacheContents(arrayListOf(sourceBean))
        }

        withContext(Dispatchers.Main) {
            view?.showAdsSplash(sourceBean, creativeBean)
        }
    }

    /**
     * The view receives the beans together with the raw style JSON.
     */
    private suspend fun processAdsInsert(sourceBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean, styleJson: String?) {
        if (styleJson.isNullOrBlank()) {
            onLoadFailed(-2, "预览页面样式解析失败")
            return
        }
        withContext(Dispatchers.Main) {
            view?.showAdsInsert(sourceBean, creativeBean, styleJson)
        }
    }

    /**
     * Unlike the insert path, this hands the raw data JSON to the view instead of the single
     * creative.
     */
    private suspend fun processAdsContainer(sourceBean: HBAdSourcesBean, creativeBean: HBAdCreativeBean, styleJson: String?, adsDataJson: String?) {
        if (styleJson.isNullOrBlank()) {
            onLoadFailed(-2, "预览页面样式解析失败")
            return
        }
        withContext(Dispatchers.Main) {
            view?.showAdsContainer(sourceBean, styleJson, adsDataJson)
        }
    }


    private suspend fun onLoadFailed(code: Int, message: String) {
        withContext(Dispatchers.Main) {
            view?.showError(code, message)
        }
    }


    /**
     * Streaming stops Retrofit from buffering the whole body in memory, so readBody reads it as a
     * stream.
     */
    interface IDownloadService {
        @Streaming
        @GET
        fun download(@Url url: String): Call<ResponseBody>
    }
}
