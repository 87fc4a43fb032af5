package com.cytavel.platform.balance.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.platform.balance.net.ApiState
import com.cytavel.vehicle.ui.navi.HMUITopBar

/**
 * A page drawn by a DSL card under a top bar with the page's title. The card's style comes from
 * the page's "dslUrl" (its intent's extra or its link's query), its data from the other extras or
 * query parameters. The card's native calls come to [handleJsCall] (those that wait for an answer)
 * and [handleJsBack] (the others); a page with server data shows it with [onServerData] and says
 * how its request goes through its state.
 */
abstract class CommonDSLActivity : AppCompatActivity() {

    private lateinit var cardLayout: MagicBoxLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val topBar = HMUITopBar(this).apply {
            setTitleText(getPageTitle())
            setOnLeftClickListener(object : HMUITopBar.OnLeftActionClickListener {
                override fun onLeftActionClick() {
                    onBackPressed()
                }
            })
        }
        cardLayout = MagicBoxLayout(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(topBar)
            addView(cardLayout, LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        })
        getStateLiveData()?.observe(this) { if (it == ApiState.State.ERROR) onRetry() }
        getDataLiveData()?.observe(this) {
            onServerData(it)
            loadDSLView(null, it)
        }
    }

    abstract fun getPageTitle(): String

    /** A card's call that waits for the [notifier]'s answer. */
    abstract fun handleJsCall(params: Map<String, Any?>, notifier: JSNotifier)

    /** A card's call without an answer. */
    open fun handleJsBack(params: Map<String, Any?>) {}

    abstract fun onServerData(dataFromServer: Map<String, Any?>)

    abstract fun onReload()

    abstract fun onRetry()

    abstract fun getStateLiveData(): MutableLiveData<ApiState.State>?

    abstract fun getDataLiveData(): MutableLiveData<Map<String, Any?>>?

    /** Loads the card from [url] with [data]; null takes the page's "dslUrl" and its parameters. */
    fun loadDSLView(url: String?, data: Map<String, Any?>?) {
        val params = pageParams()
        val styleUrl = url ?: params["dslUrl"] as? String
        val config = CubeConfig2.CubeConfigBuilder()
            .withCallNativeListener(object : IOnCubeCallNativeListener.EmptyCallNativeListener() {
                override fun onCallNative(params: Map<String, Any?>) = handleJsBack(params)

                override fun onCallNativePro(params: Map<String, Any?>, notifier: JSNotifier) = handleJsCall(params, notifier)
            })
            .build()
        cardLayout.loadWithStyleUrl(styleUrl, data ?: params, config)
    }

    private fun pageParams(): Map<String, Any?> {
        val params = LinkedHashMap<String, Any?>()
        intent.data?.let { uri -> uri.queryParameterNames.forEach { params[it] = uri.getQueryParameter(it) } }
        intent.extras?.let { extras -> extras.keySet().forEach { params[it] = extras.get(it) } }
        return params
    }

    override fun onDestroy() {
        cardLayout.release()
        super.onDestroy()
    }
}
