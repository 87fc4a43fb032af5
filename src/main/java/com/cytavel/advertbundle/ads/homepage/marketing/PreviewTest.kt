/*
 * Downloads a JSON document from a URL, parses it into an HBAdMetricsBean and hands the result, or
 * an error, to a preview view. load runs on the IO dispatcher, fetches through a lazily built
 * Retrofit service, reads the body as text and parses it with JsonUtils. Results reach the view on
 * the main dispatcher. The view is held weakly, so callbacks are skipped once it has been
 * collected.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.coroutine.AppScope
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
import java.io.BufferedReader
import java.io.InputStreamReader
import java.lang.ref.WeakReference

class PreviewTest(view: IHBAdsPreviewView) {

    private val scope = AppScope()

    private val viewRef = WeakReference<IHBAdsPreviewView>(view)

    // Current view, or null once it has been collected
    private val previewView: IHBAdsPreviewView?
        get() = viewRef.get()

    companion object {

        private fun getRetrofit(): Retrofit {
            return retrofitLazy.value
        }

        private fun getService(): IDownloadService {
            return serviceLazy.value
        }

        private val retrofitLazy = lazy {
            Retrofit.Builder()
                .addConverterFactory(Retrofit2ConverterFactory())
                .baseUrl("http://127.0.0.1")
                .build()
        }

        private val serviceLazy = lazy {
            getRetrofit().create(IDownloadService::class.java)
        }

    }

    interface IDownloadService {

        @Streaming
        @GET
        fun downloadFile(@Url url: String): Call<ResponseBody>
    }

    private fun readBody(body: ResponseBody): String {
        val `is` = body.byteStream()
        val sb = StringBuffer()
        // Lines are appended without separators, so line breaks are removed; use closes the reader
        // and the underlying stream.
        BufferedReader(InputStreamReader(`is`)).use { reader ->
            for (s in reader.lineSequence()) {
                sb.append(s)
            }
        }
        return sb.toString()
    }

    private suspend fun loadJson(url: String): String {
        return withContext(Dispatchers.IO) {
            try {
                // A null body, as on a non-success status, fails the is-check and yields "", as
                // does any thrown exception, so callers must treat a blank result as failure.
                getService().downloadFile(url).execute().body().let {
                    if (it is ResponseBody) {
                        readBody(it)
                    } else {
                        ""
                    }
                }
            } catch (th: Throwable) {
                th.printStackTrace()
                ""
            }
        }
    }

    fun load(dataUrl: String) {
        scope.launch(Dispatchers.IO) {
            val resListOb = arrayOf(
                async {
                    loadJson(dataUrl)
                }
            )
            // Only one deferred is awaited, so index 0 is the download result.
            val result = awaitAll(*resListOb)[0]
            // A blank result covers both a failed download and an empty response; either one is
            // reported to the view with code -1.
            if (result.isBlank()) {
                onLoadFailed(-1, "预览样式下载失败")
                return@launch
            }
            // A parse failure is logged and becomes null, which is still passed to showAds rather
            // than to showError.
            val bean: HBAdMetricsBean? = try {
                JsonUtils.fromJson(
                    result,
                    HBAdMetricsBean::class.java
                )
            } catch (th: Throwable) {
                th.printStackTrace()
                null
            }
            processAdsContainer(bean)
        }
    }

    private suspend fun processAdsContainer(metricsBean: HBAdMetricsBean?) {
        withContext(Dispatchers.Main) {
            previewView?.showAds(metricsBean)
        }
    }

    private suspend fun onLoadFailed(code: Int, msg: String?) {
        withContext(Dispatchers.Main) {
            previewView?.showError(code, msg)
        }
    }

    interface IHBAdsPreviewView {

        fun showError(code: Int, msg: String?)

        fun showAds(data: HBAdMetricsBean?)
    }
}
