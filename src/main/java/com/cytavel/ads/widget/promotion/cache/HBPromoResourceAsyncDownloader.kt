/*
 * Downloads every asset a promotion needs, in parallel on the IO dispatcher: one asset per
 * creative, chosen by the creative's template id, plus the header, pendant and background assets
 * from the source's ext data. downloadFile starts all jobs inside one withContext scope. It awaits
 * the creative jobs first and returns the first failure among them. It then awaits the other three
 * jobs in a fixed order and packs their resources into one success result. Each URL is loaded
 * through downloadResourceWithType, which uses the image loader for type 0 or 1 and Lottie for
 * type 2. Failures become results with code 10003 for missing or unusable config or a failed
 * download, and 10004 for a thrown exception, whose toString text becomes the message.
 */
package com.cytavel.ads.widget.promotion.cache

import android.graphics.drawable.Drawable
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.utils.AdsUtil
import com.cytavel.ads.widget.promotion.HBPromoSourceLoadResult
import com.cytavel.ads.widget.promotion.ads.HBImageResource
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.magiccube.utils.CacheKeyUtils
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * 异步的资源下载器
 *
 */
public class HBPromoResourceAsyncDownloader public constructor() : IHBPromoResourceDownloader {
    /**
     * 异步下载所有配置资源(根据url)
     *
     * Note 所有可配置的资源, 统一放到这里进行请求和下载, 如:
     *
     * 1. 静态图片
     * 2. gif图片
     * 3. lottie动画
     * 等等可以配置的资源
     *
     */
    override suspend fun downloadFile(
        adSourcesBean: HBAdSourcesBean,
        creativeList: List<HBAdCreativeBean>,
    ): HBPromoSourceLoadResult {
        // withContext also acts as the parent scope for every async below, so it does not return,
        // even on an early return, until all of those child jobs have finished.
        return withContext(Dispatchers.IO) {
            try {
                // 使用双重异步嵌套的方式, 优化耗时
                // 1. 最外层使用 async + await 的方式来获得最外层(子级)下载完毕的任务 List
                // 2. 内层下载具体的创意组
                val creativeDeferredList = ArrayList<Deferred<HBPromoSourceLoadResult>>()
                // Every creative job starts at once. An empty creativeList gives an empty awaitAll
                // result, so no creative can fail.
                for (creative in creativeList) {
                    creativeDeferredList.add(async {
                        downloadWithCreative(creative)
                    })
                }

                // A missing header URL yields a 10003 failure, so the header is required. Missing
                // pendant or background URLs yield success(null), so those two are optional.
                val headDeferred = createDeferredOrDefault(
                    url = adSourcesBean.ext?.headBackgroundImage,
                    type = 0,
                    width = 0,
                    height = 0,
                    scope = this,
                    nullDefault = HBPromoSourceLoadResult.failed(
                        10003,
                        "头图素材没有配置"
                    )
                )

                val pendant = adSourcesBean.ext?.pendant
                // A pendant with no type gets 0 and loads as an image. Type 2 loads it as Lottie.
                val pendantDeferred = createDeferredOrDefault(
                    url = pendant?.url,
                    type = pendant?.type ?: 0,
                    width = pendant?.width ?: 0,
                    height = pendant?.height ?: 0,
                    scope = this,
                    nullDefault = HBPromoSourceLoadResult.success(null)
                )

                val backgroundDeferred = createDeferredOrDefault(
                    url = adSourcesBean.ext?.backgroundImageUrl,
                    type = 0,
                    width = 0,
                    height = 0,
                    scope = this,
                    nullDefault = HBPromoSourceLoadResult.success(null)
                )

                // Results come back in the same order as creativeList.
                val resultList = awaitAll(*creativeDeferredList.toTypedArray())

                // The first failure in list order wins. For results [ok, failA, failB], failA is
                // returned and the header, pendant and background results are never inspected.
                val errorResult = resultList.find { it.isSuccess.not() }
                errorResult?.let { return@withContext it }

                // Indices 0, 1 and 2 rely on the order of the list built here. Reordering the list
                // means updating the three lookups below.
                val otherResultList =
                    awaitDeferredList(arrayListOf(headDeferred, pendantDeferred, backgroundDeferred))
                val headResult = otherResultList[0]
                val pendantResult = otherResultList[1]
                val backgroundResult = otherResultList[2]
                // Checks run header, then pendant, then background. If both the header and the
                // background fail, the header's failure is returned.
                if (headResult.isSuccess.not()) return@withContext headResult
                if (pendantResult.isSuccess.not()) return@withContext pendantResult
                if (backgroundResult.isSuccess.not()) return@withContext backgroundResult

                // 头图素材ID对应的素材打包
                return@withContext HBPromoSourceLoadResult.success(
                    headResult.imageResource,
                    pendantResult.imageResource,
                    backgroundResult.imageResource
                )
            } catch (exception: Throwable) {
                // Any throwable raised in the block, including one from awaiting, becomes a 10004
                // result instead of propagating to the caller.
                return@withContext HBPromoSourceLoadResult.failed(
                    10004, exception.toString()
                )
            }
        }
    }

    /**
     * 根据创意组, 下载对应的素材资源
     */
    private suspend fun downloadWithCreative(
        creative: HBAdCreativeBean
    ): HBPromoSourceLoadResult {
        return withContext(Dispatchers.IO) {
            try {
                val modeSegment = creative.modeSegment
                val resUrl = modeSegment?.image?.url
                // temp_img and temp_gif both load as type 0 drawables. temp_gif_json loads as a
                // type 2 Lottie composition. Any other template id fails with 10003.
                return@withContext when (creative.templateId) {
                    "temp_img", "temp_gif" -> {
                        // A null or empty image URL gives the same code and message as an unknown
                        // template.
                        if (resUrl.isNullOrEmpty()) {
                            return@withContext HBPromoSourceLoadResult.failed(
                                10003, "创意模版不支持"
                            )
                        }
                        val result =
                            downloadResourceWithType(resUrl, 0)
                        val drawable = result?.drawable
                        if (result == null || drawable == null) {
                            return@withContext HBPromoSourceLoadResult.failed(
                                10003, "创意素材下载失败"
                            )
                        }
                        // The loaded drawable is stored in the creative's own segment map, which
                        // changes the caller's bean. If segment is null the store is skipped, but
                        // the result is still a success.
                        modeSegment.segment?.put("specialDrawable", drawable)
                        return@withContext HBPromoSourceLoadResult.success(result)
                    }
                    "temp_gif_json" -> {
                        if (resUrl.isNullOrEmpty()) {
                            return@withContext HBPromoSourceLoadResult.failed(
                                10003, "创意模版不支持"
                            )
                        }
                        val result = downloadResourceWithType(resUrl, 2)
                        val lottieComposition = result?.lottieComposition
                        if (result == null || lottieComposition == null) {
                            return@withContext HBPromoSourceLoadResult.failed(
                                10003, "创意素材下载失败"
                            )
                        }
                        // Same side effect as for images, stored under the Lottie key.
                        modeSegment.segment?.put("specialLottie", lottieComposition)
                        return@withContext HBPromoSourceLoadResult.success(result)
                    }
                    else -> {
                        HBPromoSourceLoadResult.failed(
                            10003, "创意模版不支持"
                        )
                    }
                }
            } catch (exception: Throwable) {
                // This catches, among others, the failure that downloadLottie throws when its
                // failure listener fires.
                return@withContext HBPromoSourceLoadResult.failed(
                    10004, exception.toString()
                )
            }
        }
    }

    /**
     * 下载除去广告创意组素材之外的资源类型
     *
     * 广告创意组之外的资源类型宽高数据是可以直接填充, 不需要图片请求回调之后在处理
     */
    private suspend fun downloadOtherResourceWithAsync(
        url: String,
        type: Int,
        width: Int,
        height: Int,
    ): HBPromoSourceLoadResult {
        return withContext(Dispatchers.IO) {
            // Unlike creatives, these assets take their type, width and height from config,
            // overwriting whatever downloadResourceWithType set.
            val result = downloadResourceWithType(url, type)
            if (result != null) {
                result.type = type
                result.width = width
                result.height = height
                return@withContext HBPromoSourceLoadResult.success(result)
            }
            // A null result covers an empty URL, a type other than 0, 1 or 2, or a loader that
            // returned null.
            return@withContext HBPromoSourceLoadResult.failed(
                10003,
                "资源下载失败",
            )
        }
    }

    /**
     * 根据目标资源的链接和类型, 进行资源下载
     */
    private suspend fun downloadResourceWithType(
        url: String,
        type: Int,
    ): HBImageResource? {
        // The empty check is here because this method is also reached from creatives, where only a
        // null or empty URL is excluded.
        if (url.isEmpty()) return null

        return when (type) {
            // Types 0 and 1 share the image path. The type is still stored, so callers can tell
            // them apart.
            0,
            1 -> {
                val drawable = downloadImage(url) ?: return null
                HBImageResource().also {
                    it.type = type
                    it.drawable = drawable
                    it.url = url
                }
            }
            2 -> {
                val lottieComposition = downloadLottie(url) ?: return null
                HBImageResource().also {
                    it.type = type
                    it.lottieComposition = lottieComposition
                    it.url = url
                }
            }
            else -> null
        }
    }

    private suspend fun downloadImage(imageUrl: String): Drawable? {
        // Loads with the application context from AdsUtil.app, not with any view's context.
        return ImageLoader.loadDrawable(ImageStrategy.fromUrl(imageUrl), AdsUtil.app)
    }

    /**
     * 异步加载 Lottie 素材文件
     */
    private suspend fun downloadLottie(imageUrl: String): LottieComposition? {
        val context = AdsUtil.app
        // Turns Lottie's callbacks into a suspend call. The isCompleted flag and the isActive
        // check ensure the continuation resumes at most once, and that no callback resumes it
        // after it has been cancelled. If neither listener fires, the call stays suspended until
        // it is cancelled.
        return suspendCancellableCoroutine { continuation ->
            var isCompleted = false
            // The cache key is computed from the URL through CacheKeyUtils.
            LottieCompositionFactory.fromUrl(context, imageUrl, CacheKeyUtils.getCacheKey(imageUrl)).apply {
                addListener(LottieListener {
                    if (isCompleted.not() && continuation.isActive) {
                        continuation.resume(it)
                        isCompleted = true
                    }
                })
                addFailureListener(LottieListener {
                    if (isCompleted.not() && continuation.isActive) {
                        // A failure resumes by throwing the listener's throwable at the suspension
                        // point, where a caller's catch turns it into a 10004 result.
                        continuation.resumeWith(Result.failure(it))
                        isCompleted = true
                    }
                })
            }
        }
    }

    /**
     * Awaits run one after another, but the jobs are already running, so the total wait is about
     * that of the slowest job. Output order matches input order.
     */
    private suspend fun awaitDeferredList(
        deferredList: List<Deferred<HBPromoSourceLoadResult>>
    ): List<HBPromoSourceLoadResult> = deferredList.map { awaitDeferred(it) }

    private suspend fun awaitDeferred(deferred: Deferred<HBPromoSourceLoadResult>): HBPromoSourceLoadResult {
        return deferred.await()
    }

    private suspend fun createDeferredOrDefault(
        url: String?,
        type: Int,
        width: Int,
        height: Int,
        scope: CoroutineScope,
        nullDefault: HBPromoSourceLoadResult,
    ): Deferred<HBPromoSourceLoadResult> {
        // A missing URL still gets a Deferred, holding the default value, so downloadFile can
        // await all three assets the same way without downloading anything.
        return if (url.isNullOrEmpty()) {
            scope.async {
                nullDefault
            }
        } else {
            scope.async {
                // Catching inside the async turns a download exception into a 10004 result.
                // Without it, the exception would fail the async and cancel the parent scope along
                // with its sibling jobs.
                try {
                    downloadOtherResourceWithAsync(
                        url, type, width, height
                    )
                } catch (exception: Throwable) {
                    HBPromoSourceLoadResult.failed(
                        10004, exception.toString()
                    )
                }
            }
        }
    }
}
