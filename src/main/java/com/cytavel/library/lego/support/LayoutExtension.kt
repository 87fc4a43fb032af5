package com.cytavel.library.lego.support

import android.content.Context
import com.cytavel.library.lego.protocol.ICard
import java.util.WeakHashMap

/**
 * A card's layout extension: the layout its items inflate, which the page's "layoutExtension"
 * parameter names for the card's key (with "<key>_count" items), so that the next visit can
 * inflate them ahead.
 */
class LayoutExtension(private val context: Context, private val card: ICard) {

    /** One layout a page inflates: the card key, the layout's resource name and how many. */
    class PreLayout(val layoutKey: String, val layoutResName: String, val count: Int)

    private var config: Map<String, Any?>? = null

    init {
        live[this] = Unit
    }

    fun setExtensionConfig(config: Map<String, Any?>?) {
        this.config = config
    }

    private fun preLayout(): PreLayout? {
        val key = card.key ?: return null
        val name = config?.get(key)?.toString()
        if (name.isNullOrEmpty()) return null
        val count = config?.get("${key}_count")?.toString()?.toDoubleOrNull()?.toInt() ?: 1
        return PreLayout(key, name, count)
    }

    companion object {
        private val live = WeakHashMap<LayoutExtension, Unit>()

        /**
         * The layouts of the cards now on the pages.
         */
        @JvmStatic
        fun current(): List<PreLayout> = live.keys.mapNotNull { it.preLayout() }
    }
}
