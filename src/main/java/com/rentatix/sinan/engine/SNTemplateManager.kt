/*
 * Decides whether a survey or guide template should be shown for a business event, then downloads
 * it, parses it and builds the matching view. checkAndShow first asks the server through Retrofit
 * whether the event may be shown, remembering blocked event keys in an in-memory store. It then
 * fetches a JSON template over OkHttp and hands it to a SNTemplateLifeCycleListener. The listener
 * either handles the model itself or receives a view chosen by the template key. The singleton
 * must be set up with init before getInstance is used, and its anti-fatigue flag is shared by
 * every caller.
 */
package com.rentatix.sinan.engine

import android.content.Context
import com.cytavel.hiubt.UbtTracker
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.HiResponse
import com.rentatix.sinan.engine.cache.CacheStore
import com.rentatix.sinan.engine.network.SNTemplateService
import com.rentatix.sinan.engine.network.req.CheckAntiFatigueInfoReq
import com.rentatix.sinan.engine.network.req.SurveySubmitReq
import com.rentatix.sinan.engine.network.resp.CheckFrequencyResult
import com.rentatix.sinan.entity.servicesurvey.SNSurveyTemplateBean
import com.rentatix.sinan.view.outlink.SNOutLinkView
import com.rentatix.sinan.view.outlink.model.SNOutLinkBean
import com.rentatix.sinan.view.pointsurvey.SNPointSurveyView
import com.rentatix.sinan.view.pointsurvey.model.SNPointSurveyBean
import com.rentatix.sinan.view.problemcheck.SNProblemCheckView
import com.rentatix.sinan.view.problemcheck.model.SNProblemCheckBean
import com.rentatix.sinan.view.servicservey.SNServiceSurveyView
import com.rentatix.sinan.view.useguide.SNUseGuideView
import com.rentatix.sinan.view.useguide.model.SNUseGuideBean
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import java.io.IOException

class SNTemplateManager private constructor(config: SNConfig) {
    private val cacheStore = CacheStore()
    /**
     * Starts true. checkAndShow reads it only when the frequency check reports isUpinfo false, so
     * turning it off lets those blocked events go on to template loading.
     */
    private var antiFatigueEnabled = true
    private val retrofit: Retrofit = config.platformRetrofit
    private val okHttpClient: OkHttpClient = config.okHttpClient
    private val templateBaseUrl: String = config.templateBaseUrl
    private val linkStarter: SNLinkStarter = config.snLinkStarter

    fun getLinkStarter(): SNLinkStarter {
        return linkStarter
    }

    /**
     * 如果业务方调用了此方法, 就表示业务方不再使用防疲劳功能, 交由app决定什么时间弹, 需要app管理频次
     */
    fun setAntiFatigueEnabled(enabled: Boolean) {
        antiFatigueEnabled = enabled
    }

    fun getAntiFatigueEnabled(): Boolean {
        return antiFatigueEnabled
    }

    companion object {
        /**
         * Volatile so that a manager set by init on one thread is seen by getInstance on others.
         * Each init call replaces the previous instance, and its cache store with it.
         */
        @Volatile
        private lateinit var manager: SNTemplateManager

        @JvmStatic
        fun init(config: SNConfig) {
            manager = SNTemplateManager(config)
        }

        @JvmStatic
        fun getInstance(): SNTemplateManager {
            // Calling getInstance before init has assigned the lateinit property ends in an
            // exception.
            checkNotNull(manager) { "must call init() method before getInstance() method" }
            return manager
        }
    }

    fun checkAndShow(
        context: Context,
        business: String,
        eventKey: String,
        listener: SNTemplateLifeCycleListener
    ) {

        // Two stages: the frequency check decides whether to go on, then fetchTemplate downloads
        // and renders. Every outcome is reported to the listener. The Disposable is not kept, so
        // the chain cannot be cancelled from here.
        checkFrequency(business, eventKey).subscribe(object :
            Observer<CheckFrequencyResult> {

            override fun onNext(checkResult: CheckFrequencyResult) {
                // A false isUpinfo means the event is blocked by anti-fatigue and code -2 is
                // reported. If the app has switched the feature off, loading continues with
                // whatever quesId the result carries.
                if (!checkResult.isUpinfo && getAntiFatigueEnabled()) {
                    listener.onFailed(TemplateResult(-2, "防疲劳"))
                    return
                }
                try {
                    // The event key and quesId fill fetchTemplate's business and eventKey
                    // parameters, so they become the two path segments of the template URL.
                    // Exceptions thrown while setting this up are routed into onError.
                    fetchTemplate(context, eventKey, checkResult.quesId, listener)
                }catch (e: Exception){
                    onError(e)
                }

            }

            // Both branches report code -1 with the throwable's message, which may be null.
            override fun onError(e: Throwable) {
                if (e is IOException) {
                    listener.onFailed(TemplateResult(-1, e.message))
                } else {
                    listener.onFailed(TemplateResult(-1, e.message))
                }
            }

            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
        })
    }

    private fun fetchTemplate(
        context: Context,
        business: String,
        eventKey: String,
        listener: SNTemplateLifeCycleListener
    ) {

        // Results arrive on the main thread because fetchTemplateModel observes on it, so listener
        // callbacks may touch views.
        fetchTemplateModel(business, eventKey).subscribe(object :
            Observer<TemplateModelWrapper> {

            override fun onNext(content: TemplateModelWrapper) {
                try {

                    // 返回 true 时由业务方自行处理, 不再创建模板视图
                    if (listener.onTemplateLoaded(content)){
                        return
                    }

                    val sNTemplateView =
                        createTemplateView(context, content)
                    // Reached only when the listener declined to handle the model itself.
                    listener.onTemplateViewCreated(sNTemplateView)
                } catch (e: SNException) {
                    // An SNException keeps its own code, for example -4 for an unsupported
                    // template key. Any other exception is converted by fromException.
                    listener.onFailed(TemplateResult(e))
                } catch (e: Exception) {
                    listener.onFailed(TemplateResult.fromException(e))
                }
            }

            // SNException codes, such as -3 for an empty body or a parse error code, pass through
            // unchanged. Any other error collapses to -100.
            override fun onError(e: Throwable) {
                if (e is SNException) {
                    listener.onFailed(
                        TemplateResult(e.getCode(), e.getMsg())
                    )
                } else {
                    listener.onFailed(TemplateResult(-100, "unknow error"))
                }
            }

            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
        })
    }

    /**
     * 根据模板类型创建对应的模板视图
     */
    fun createTemplateView(
        context: Context,
        templateModelWrapper: TemplateModelWrapper
    ): TemplateView = when (templateModelWrapper.getTemplateKey()) {
        "operation_guid_template" -> SNUseGuideView(
            context
        ).apply {
            // Dispatch is on the exact key string. For example, nps_link_template builds an
            // SNOutLinkView fed with the wrapper converted to SNOutLinkBean, and each branch
            // converts to its own bean class. Any other key throws SNException -4.
            setUseGuideData(templateModelWrapper.toBean(SNUseGuideBean::class.java))
        }
        "service_survey_template" -> SNServiceSurveyView(
            context
        ).apply {
            setData(templateModelWrapper.toBean(SNSurveyTemplateBean::class.java))
        }
        "point_survey_template" -> SNPointSurveyView(
            context
        ).apply {
            setSnPointSurveyBean(templateModelWrapper.toBean(SNPointSurveyBean::class.java))
        }
        "nps_link_template" -> SNOutLinkView(
            context
        ).apply {
            setOutLinkData(templateModelWrapper.toBean(SNOutLinkBean::class.java))
        }
        "problem_check_template" -> SNProblemCheckView(
            context
        ).apply {
            setData(templateModelWrapper.toBean(SNProblemCheckBean::class.java))
        }
        else -> throw    SNException(
            -4,
            "模板类型" + templateModelWrapper.getTemplateKey() + "暂不支持"
        )
    }

    private fun checkFrequency(
        business: String,
        eventKey: String
    ): ObservableSource<CheckFrequencyResult> =
        try {
            // A key that was stored earlier is answered locally with a blocked result, and no
            // network call is made.
            if (cacheStore.contains(eventKey)){
                Observable.just( CheckFrequencyResult().also { it.isUpinfo = false })
            }else {
            // A new service proxy is created on each call. Location values use safe calls, so
            // without a LocationManager instance both coordinates are sent as null.
            retrofit.create(SNTemplateService::class.java)
                .checkAntiFatigueInfo(
                    CheckAntiFatigueInfoReq(
                        business, eventKey,
                        LocationManager.getInstance()?.getLatitude(),
                        LocationManager.getInstance()?.getLongitude()
                    ))
                .map(Function {
                    // On a success code the data is returned, and a blocked answer is recorded so
                    // the next check for the same key stays local. Any other code becomes
                    // SNException -101 with the server's message.
                    if (it.code == HiResponse.CODE_SUCCESS) {
                        return@Function it.data!!
                            .also {
                                if (!it.isUpinfo){
                                    cacheStore.put(eventKey)
                                }
                            }
                    } else throw SNException(-101, it.msg)
                })
            }
        }catch (e:InternalError){
            // An InternalError raised while building the request is turned into a blocked result
            // instead of an error.
            Observable.just( CheckFrequencyResult().also { it.isUpinfo = false })
        }

    private fun fetchTemplateModel(
        business: String,
        eventKey: String
    ): Observable<TemplateModelWrapper> = Observable.create(ObservableOnSubscribe<TemplateModelWrapper> { emitter ->
        val request: Request = Request.Builder()
            .url(
                templateBaseUrl + business + "/" + eventKey + ".json"
            )
            .get()
            .build()
        // No separator is added after templateBaseUrl, so with business "a" and eventKey "b" the
        // URL is templateBaseUrl followed by "a/b.json". The callbacks emit from OkHttp's own
        // thread, and observeOn then moves delivery to the main thread.
        okHttpClient.newCall(request)
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    emitter.onError(e)
                }

                @Throws(IOException::class)
                override fun onResponse(
                    call: Call,
                    response: Response
                ) {
                    val result =
                        response.body()!!.string()
                    // An empty body is reported as SNException -3 and is never parsed.
                    if (result.isEmpty()) {
                        emitter.onError(
                            SNException(
                                -3,
                                "服务端返回数据错误"
                            )
                        )
                    } else {
                        val templateWrapper =
                            TemplateModelWrapper(
                                result
                            )

                        try {
                            // A parse failure is emitted as an error, and the return stops onNext
                            // from running. Exceptions of other types from parse are not caught
                            // here.
                            templateWrapper.parse()
                        }catch (e:SNException){
                            emitter.onError(e)
                            return
                        }


                        emitter.onNext(templateWrapper)
                        emitter.onComplete()
                    }
                }
            })
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())


    /**
     * Nothing is sent for an empty map. Missing keys default to empty strings and score defaults
     * to 0, so a map holding only score "4" sends score 4 with every text field empty. A
     * non-numeric score throws NumberFormatException before any request is made, and both
     * subscribe handlers discard the outcome.
     */
    fun submitSurvey(businessInfo: HashMap<String, String>) {
        val size: Int = businessInfo.size
        if (size <= 0) {
            return
        }
        val req =
            SurveySubmitReq()
        req.setSurveyGuid(businessInfo["surveyGuid"] ?: "")
        req.setOptionGuid(businessInfo["optionGuid"] ?: "")
        req.setTagList(businessInfo["tagList"] ?: "")
        req.setScore(businessInfo["score"]?.toInt() ?: 0)
        req.setExtra(businessInfo["extra"] ?: "")
        req.setTemplateKey(businessInfo["templateKey"] ?: "")
        retrofit.create(SNTemplateService::class.java)
            .submitSurvey(req).subscribe({ }, { })
    }

    fun trackCompassSurvey(businessInfo: HashMap<String, String>) {
        // Passes the map unchanged to UbtTracker under the event name compassSurvey, without
        // checking its contents.
        UbtTracker.getInstance().trackEvent("compassSurvey", "平台", businessInfo)
    }
}
