/*
 * Adapts a layout binder into RecyclerView items. Holder creation and binding are wrapped so that
 * failures are rethrown in debug builds, while in other builds they are reported through the
 * binder's perf hook. The item count comes from the binder when it is a valid
 * AbstractLayoutBinder. Otherwise the adapter shows at most one item, tracked in exposedState.
 * updateExposure and refreshExposure change that state and send either per-position or full-list
 * notifications, chosen by animateChanges.
 */
package com.cytavel.library.lego.helper

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.core.ILayoutBinder
import com.cytavel.library.lego.core.ItemViewAdapter
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.util.DebugConfig

/**
 * animateChanges selects insert, remove or change notifications at position 0 instead of
 * notifyAllChanged in updateExposure and refreshExposure.
 */
class ExposureItemAdapter(
    layoutBinder: ILayoutBinder,
    height: Int,
    width: Int,
    private val animateChanges: Boolean,
    engine: LayoutConfig.LayoutEngine?,
    layoutModel: LayoutModel,
    cardKey: String
) : ItemViewAdapter(height, width, layoutBinder, layoutModel, engine, cardKey) {
    /**
     * 默认未曝光
     */
    private var exposedState = 0

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return try {
            createHolder(parent, layoutBinder, viewType)
        } catch (e: java.lang.Exception) {
            // Debug builds let the error surface. Other builds report it and return an
            // ExceptionViewHolder around a bare View, so the list keeps drawing.
            if (DebugConfig.isDebug()) {
                throw e
            } else {
                layoutBinder.perf?.markModuleDrawException(e, "cratePatchView")
                ExceptionViewHolder(View(parent.context))
            }
        }
    }

    /**
     * 绑定ViewHolder
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder made after a failed creation wraps only a blank View, so it is never bound.
        if (holder is ExceptionViewHolder) {
            return
        }
        try {
            bindHolder(holder, layoutBinder, position)
        } catch (e: java.lang.Exception) {
            if (DebugConfig.isDebug()) {
                throw e
            } else {
                layoutBinder.perf?.markModuleDrawException(e, "bindPatchView")
            }
        }
    }

    /**
     * 获取数据数量
     */
    override fun getItemCount2(): Int {
        val binder = layoutBinder
        // For example, a valid AbstractLayoutBinder holding 5 items reports 5. Any other binder
        // reports exposedState, which is 0 or 1.
        return if (binder !is AbstractLayoutBinder || !binder.isValid) {
            exposedState
        } else binder.getItemCount()
    }

    /**
     * 该方法specialize的业务逻辑应该与[updateExposure]一致
     */
    fun setExposed(count: Int) {
        // Uses the same count > 0 test as updateExposure, but sends no adapter notification.
        exposedState = if (count > 0) 1 else 0
    }

    /**
     * 更新曝光与隐藏状态
     */
    fun updateExposure(count: Int) {
        val binder = layoutBinder
        // A valid AbstractLayoutBinder supplies its own count, so exposure state is left
        // untouched.
        if (binder is AbstractLayoutBinder && binder.isValid) {
            return
        }
        // Only a change between 0 and 1 notifies. For example, count 3 while already exposed
        // returns early, so repeated calls cause no redundant refresh.
        if (count > 0) {
            // 已曝光时不重复刷新
            if (exposedState > 0) {
                return
            }
            exposedState = 1
            if (animateChanges) {
                notifyInserted(0)
            } else {
                notifyAllChanged()
            }
        } else {
            if (exposedState <= 0) {
                return
            }
            exposedState = 0
            if (animateChanges) {
                notifyRemoved(0)
            } else {
                notifyAllChanged()
            }
        }
    }

    /**
     * 刷新已曝光的条目
     */
    fun refreshExposure() {
        val binder = layoutBinder
        if (binder is AbstractLayoutBinder && binder.isValid) {
            return
        }
        // With no item shown there is nothing to refresh.
        if (exposedState <= 0) {
            return
        }
        if (!animateChanges) {
            notifyAllChanged()
        } else {
            notifyChanged(0)
        }
    }
}
