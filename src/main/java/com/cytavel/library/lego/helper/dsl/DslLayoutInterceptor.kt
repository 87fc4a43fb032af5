package com.cytavel.library.lego.helper.dsl

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.ModuleScope
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.util.DebugConfig
import com.cytavel.library.lego.protocol.CubeEventBridge
import com.cytavel.library.lego.utils.CubeListenerAdapter
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shows a card's DSL rows: the items whose data names a "dslUrl" are rendered by MagicBox from
 * that style with the item's data; each style URL is one view type of the page's DSL registry.
 * The rows' events go to the event handler.
 *
 * @param dataMap the DSL items by their position in the card
 */
class DslLayoutInterceptor(
    private val layoutConfig: LayoutConfig,
    private val coroutine: ModuleScope,
    private val dataMap: HashMap<Int, Any?>,
    private val key: String
) : AbstractLayoutInterceptor() {

    private var eventHandler: ((String, Any?) -> Unit)? = null

    private val loadJobs = java.util.WeakHashMap<RecyclerView.ViewHolder, Job>()

    private val cubeConfig by lazy {
        CubeConfig2.CubeConfigBuilder()
            .withCallNativeListener(CubeListenerAdapter.toNativeListener(object : CubeEventBridge() {
                override fun onCallNative(url: String, params: Map<String, Any>) {
                    eventHandler?.invoke(url, params)
                }

                override fun onDataEvent(action: String, params: HashMap<String, Any>) {
                    eventHandler?.invoke(action, params)
                }
            }))
            .build()
    }

    fun setEventHandler(handler: (String, Any?) -> Unit) {
        eventHandler = handler
    }

    private fun urlAt(position: Int): String? = layoutConfig.getDslRegistry().extractDslUrl(dataMap[position])

    override fun getItemViewType(position: Int): Int? {
        val url = urlAt(position) ?: return null
        return layoutConfig.getDslRegistry().findIdByUrl(url)
    }

    override fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        if (!layoutConfig.getDslRegistry().isDslId(viewType)) return null
        if (layoutConfig.getDslRegistry().findUrlById(viewType) == null) return null
        return SimpleViewHolder(MagicBoxLayout(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
        val layout = holder.itemView as? MagicBoxLayout ?: return false
        val data = dataMap[position] as? Map<*, *> ?: return false
        val url = layoutConfig.getDslRegistry().extractDslUrl(data) ?: return false
        val values = HashMap<String, Any?>()
        data.forEach { (k, v) -> if (k != null) values[k.toString()] = v }
        // Loads in the card's scope, so that a card destroyed first loads nothing.
        loadJobs[holder]?.cancel()
        loadJobs[holder] = coroutine.launch(Dispatchers.Main) {
            val code = layout.loadWithStyleUrl(url, values, cubeConfig, null)
            DebugConfig.log("legolego", key, "dsl row", position, url, code)
        }
        return true
    }
}
