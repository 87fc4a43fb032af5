/*
 * A card nested in another card that reports attach and detach to one listener and keeps its own
 * attached flag. Two sub cards are equal when their ids match, and hashCode uses the id too, so
 * hashed collections treat them by id. Exposure validity is only calculated when getExposeRate
 * returns a rate.
 */
package com.cytavel.library.lego

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.LayoutExtra
import com.cytavel.library.lego.core.LegoCardHost
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.protocol.ISubCard
import com.cytavel.library.lego.protocol.ISubCardChangeListener
import com.cytavel.library.lego.support.expose.ExposeCalculator

/**
 * 子Card
 */
abstract class SubCard : LegoCardHost(), ISubCard {

    private var attached = false
    /**
     * Only one listener is held, so setting another replaces it; with null, notifyAttached and
     * notifyDetached do nothing.
     */
    private var changeListener: ISubCardChangeListener? = null

    override fun getMultiViewType(position: Int): Int {
        return super<ISubCard>.getMultiViewType(position)
    }

    override fun getChangeListener() = changeListener

    override fun setChangeListener(listener: ISubCardChangeListener?) {
        changeListener = listener
    }

    override fun notifyAttached() {
        getChangeListener()?.onSubCardAttached(this)
    }

    override fun notifyDetached() {
        getChangeListener()?.onSubCardDetached(this)
    }

    override val perf: IModulePerformance
        get() = performance

    /**
     * Left empty, so refreshed data triggers no automatic show here, unlike SimpleCard.
     */
    override fun afterDataRefresh() {

    }

    /**
     * 唯一性判断：id相等则为同一个
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        // Any object that is not a SubCard is unequal even with the same id; two different SubCard
        // subclasses with equal ids compare equal.
        val otherSubCard = other as? SubCard ?: return false
        return id == otherSubCard.id
    }

    /**
     * 重写 equals 时同时重写 hashCode, 使用id计算
     */
    override fun hashCode(): Int {
        // Kept consistent with equals so that equal ids give equal hashes.
        return id.hashCode()
    }

    override fun isAttached(): Boolean {
        return attached
    }

    override fun setAttachedState(isAttached: Boolean) {
        // The flag changes only here; notifyAttached and notifyDetached do not update it.
        attached = isAttached
    }


    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun isValidExpose(itemView: View, itemLocInWindow: IntArray, recyclerView: View, rvLocInWindow: IntArray, startOffset: Int, endOffset: Int): Boolean? {
        // A null rate returns null without calculating; otherwise ExposeCalculator decides using
        // that rate.
        val rate = getExposeRate() ?: return null
        return ExposeCalculator.calculate(itemView, itemLocInWindow, recyclerView, rvLocInWindow, startOffset, endOffset, rate)
    }

    /**
     * 自定义卡片曝光有效率
     */
    open fun getExposeRate(): Float? {
        return null
    }

    override fun getLayoutExtra(): LayoutExtra? {
        return null
    }

    override fun onBindLayoutView(layoutView: View) {

    }

    override fun onUnBindLayoutView(layoutView: View) {

    }

    override fun onValidExpose(position: Int) {
    }
}
