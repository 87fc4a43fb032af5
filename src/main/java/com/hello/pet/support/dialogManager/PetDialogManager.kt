/*
 * Keeps a single queue of dialog items and decides which one counts as current, using each item's
 * policy and level. enqueue validates an item, rejects names already current or waiting, gives it
 * an id, re-sorts the pool, clears a current item whose dialog has stopped showing, then calls
 * dispatchPool. dispatchPool acts only on the pool head, and show hands display over to the item's
 * showSuccess callback. Dismiss listeners on the dialog object lead to onCurrentDismissed, which
 * either restores a covered item or frees the slot and dispatches again. poolItems, noShowPool,
 * currentItem, suspendedItem and coveredItems are shared by all of these calls.
 */
package com.hello.pet.support.dialogManager

import android.app.Dialog
import com.hello.pet.support.alert.wukong.AbstractWuKongAlert
import com.hello.pet.support.alert.wukong.PetAppMarketGuidAlert
import com.hello.pet.support.widget.BaseDialogFragment
import com.cytavel.publicbundle.logger.EasyBikeLog
import java.util.UUID

/**
 * 宠物端弹框管控单例类
 */
object PetDialogManager {

    /**
     * Used as the tag for the debug logs here; discardExisting writes the same text as a literal.
     */
    const val LOG_TAG = "弹框管控"

    /**
     * Waiting items, re-sorted on every enqueue; only the first element is considered by each
     * dispatchPool call.
     */
    private var poolItems = mutableListOf<PetDialogItem>()
    /**
     * While this list holds any item, DISCARD items are never shown and are dropped from the pool;
     * the other policies ignore it.
     */
    private var noShowPool = mutableListOf<PetDialogItem>()
    /**
     * Item last passed to show or restored by onCurrentDismissed; null means the slot is free.
     * onItemDismissed compares it by identity.
     */
    private var currentItem: PetDialogItem? = null
    /**
     * Item the current COVER item was shown over, restored when that item closes.
     */
    private var suspendedItem: PetDialogItem? = null   // 被覆盖的弹框
    /**
     * Stack of covered items; its last element becomes the next suspendedItem.
     */
    private var coveredItems = mutableListOf<PetDialogItem>()   // 覆盖策略的处理，被覆盖了的弹框

    /**
     * 压入测试弹框
     */
    fun enqueueTestDialogs() {
        // 测试1
        val item1 = PetDialogItem()
        // Both test items use the name test1, so the second enqueue returns at a name check,
        // because the first is already current or still in the pool.
        item1.name = "test1"
        item1.level = 1
        item1.policy = PetDialogPolicy.LINE_UP
        item1.modeType = PetDialogModeType.SYNC
        val wuKongAlert = PetAppMarketGuidAlert(null, HashMap())
        item1.dialogObj = wuKongAlert
        item1.dialogCallBack = object :PetDialogCallBack{
            override fun showSuccess(petDialogItem: PetDialogItem) {}

            override fun showFail(petDialogItem: PetDialogItem) {}

            override fun dismissDialog(item: PetDialogItem?) {}
        }
        enqueue(item1)

        // 测试2
        val item2 = PetDialogItem()
        item2.name = "test1"
        item2.level = 1
        item2.policy = PetDialogPolicy.LINE_UP
        item2.modeType = PetDialogModeType.SYNC
        val wuKongAlert1 = PetAppMarketGuidAlert(null, HashMap())
        item2.dialogObj = wuKongAlert1
        item2.dialogCallBack = object :PetDialogCallBack{
            override fun showSuccess(petDialogItem: PetDialogItem) {}

            override fun showFail(petDialogItem: PetDialogItem) {}

            override fun dismissDialog(item: PetDialogItem?) {}
        }
        enqueue(item2)
    }

    /**
     * 添加到不弹池
     */
    fun addNoShow(dialogItem: PetDialogItem) {
        // Removing first keeps at most one entry per name, so a new item replaces an older one
        // with the same name.
        removeNoShow(dialogItem)
        if (dialogItem.id == null) dialogItem.id = UUID.randomUUID().toString()
        noShowPool.add(dialogItem)
    }

    /**
     * 从不弹池中移除
     */
    fun removeNoShow(dialogItem: PetDialogItem) {
        // 去除同名
        val iterator = noShowPool.iterator()
        // Stops at the first name match; addNoShow keeps names unique, so that is the only match.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.name == dialogItem.name) {
                EasyBikeLog.debug(LOG_TAG, "removeNoShowPool ${dialogItem.name}")
                iterator.remove()
                break
            }
        }
    }

    /**
     * 入队
     */
    fun enqueue(dialogItem: PetDialogItem) {
        // 输入参数是否合法？
        if (!validateItem(dialogItem)) return
        // 1. 当前有没有相同的弹框
        if (currentItem?.name == dialogItem.name) {
            // Names are non-null here because validateItem rejects null names.
            EasyBikeLog.debug(LOG_TAG, "name = ${dialogItem.name} 和当前展示的相同，return")
            return
        }
        // 2. 缓存池中有没有
        val existing = poolItems.find { it.name == dialogItem.name }
        if (existing != null) {
            EasyBikeLog.debug(LOG_TAG, "缓存池中存在相同的 name = ${dialogItem.name}，return")
            return
        }
        // 3. 加入队列。id 作为弹框的唯一标识
        if (dialogItem.id == null) dialogItem.id = UUID.randomUUID().toString()
        // The id is what removeFromPool, discardExisting and removeFromCovered match on, so it
        // must be set before the item can leave the pool.
        poolItems.add(dialogItem)
        // 4. 排序
        sortPool()

        // 清除当前无效弹框
        clearIfNotShowing(currentItem)
        // 5. 判断当前是否有正在展示的弹框
        dispatchPool()
    }

    /**
     * 检查 item 是否合法
     */
    private fun validateItem(item: PetDialogItem): Boolean {
        if (item.name == null) {
            EasyBikeLog.debug(LOG_TAG, "name 不能为空")
            return false
        }
        // SYNC items may omit level; a null level is read as 0 in sorting and in the COVER and
        // REPLACE comparisons.
        if (item.level == null && item.modeType == PetDialogModeType.ASYNC) {
            EasyBikeLog.debug(LOG_TAG, "异步弹框 level 不能为空")
            return false
        }
        if (item.policy == null) {
            EasyBikeLog.debug(LOG_TAG, "policy 不能为空")
            return false
        }
        if (item.dialogObj == null) {
            EasyBikeLog.debug(LOG_TAG, "dialogObj 不能为空")
            return false
        }
        if (item.modeType == null) {
            EasyBikeLog.debug(LOG_TAG, "modeType 不能为空")
            return false
        }
        if (item.dialogCallBack == null) {
            EasyBikeLog.debug(LOG_TAG, "dialogCallBack 不能为空")
            return false
        }
        return true
    }


    /**
     *  为 Dialog 对象设置监听事件
     */
    private fun bindDismissListener(item: PetDialogItem?) {
        // Called at the end of every dispatchPool, so the current dialog gets its listener set
        // again on each dispatch. Types outside these branches get no listener, and their owner
        // has to call onCurrentDismissed.
        val dialog = item?.dialogObj
        when (dialog) {
            // DSL 弹框
            is AbstractWuKongAlert -> {
                dialog.setOnDismissListener {
                    EasyBikeLog.debug(LOG_TAG,"AbstractWuKongAlert setOnDismissListener 监听回调：DSL弹框关闭")
                    onItemDismissed(item)
                }
            }
            // 原生弹框
            is Dialog -> {
                dialog.setOnDismissListener {
                    EasyBikeLog.debug(LOG_TAG,"Dialog setOnDismissListener 监听回调：原生弹框关闭")
                    onItemDismissed(item)
                }
            }
            // DialogFragment 弹框
            is BaseDialogFragment -> {
                dialog.setOnDismissListener {
                    EasyBikeLog.debug(LOG_TAG,"DialogFragment setOnDismissListener 监听回调：原生弹框关闭")
                    onItemDismissed(item)
                }
            }
            else -> {}
        }
    }

    /**
     * 仅当关闭的是当前弹框时处理
     */
    private fun onItemDismissed(item: PetDialogItem?) {
        // Closing any item other than the current one is ignored, for example a dialog that was
        // replaced or covered.
        if (item === currentItem) onCurrentDismissed()
    }

    /**
     * 排序弹框管控池
     */
    private fun sortPool() {
        // Sorts by modeType's declaration order first. Within one modeType, levels 5, null and 3
        // end up as 5, 3, null, because null counts as 0. The sort is stable, so equal keys keep
        // their order of arrival.
        poolItems.sortWith(
            compareBy<PetDialogItem> { it.modeType }   // 先按 modeType
                .thenByDescending { it.level ?: 0 }    // 再按 level 降序
        )
    }

    /**
     * 当前弹框未在展示时置空
     */
    private fun clearIfNotShowing(item: PetDialogItem?) {
        // Only these two types can be detected as not showing. A BaseDialogFragment or any other
        // current item stays current until onCurrentDismissed runs.
        val dialog = item?.dialogObj
        when (dialog) {
            // DSL 弹框
            is AbstractWuKongAlert -> {
                if (!dialog.isShowing()) {
                    currentItem = null
                    EasyBikeLog.debug(LOG_TAG, "当前DSL弹框未展示，currShowDialogItem 置空")
                }
            }
            // 原生弹框
            is Dialog -> {
                if (!dialog.isShowing) {
                    currentItem = null
                    EasyBikeLog.debug(LOG_TAG, "当前原生弹框未展示，currShowDialogItem 置空")
                }
            }
            else -> {}
        }
    }

    /**
     * 替换/排队
     */
    private fun dispatchPool() {

        // 从 pool 中取出最高等级到 dialogItem
        val items:List<PetDialogItem> = poolItems.take(1)

        // Only the head of the sorted pool is dispatched per call. Items behind it wait for the
        // next enqueue or dismissal to reach the front, except DISCARD items dropped below.
        items.forEach { dialogItem ->
            when (dialogItem.policy) {
                // 1. 无排队:直接展示
                PetDialogPolicy.DISCARD -> {
                    // 当前没有弹框，不弹池无值
                    if (currentItem == null && noShowPool.isEmpty()) {
                        // With no activity attached the item is shown. With an activity, it is
                        // shown only if that activity has window focus, and dropped otherwise.
                        val activity = dialogItem.acty?.get()
                        if (activity == null) {
                            // Activity 为空 正常弹框展示
                            show(dialogItem)
                        } else {
                            if (activity.hasWindowFocus()) {
                                // 当前界面为前台，正常弹框展示
                                show(dialogItem)
                            } else {
                                // 当前界面不在前台，直接丢弃
                                discardExisting(dialogItem)
                            }
                        }
                    } else {
                        // 当前有弹框，直接丢弃
                        discardExisting(dialogItem)
                    }
                }
                // 2. 排队策略：如果当前已经有弹框，把弹框记录下来并继续展示当前弹框。关闭之后，排队的最高等级弹框再展示
                PetDialogPolicy.LINE_UP -> {
                    if (currentItem == null) {
                        show(dialogItem)
                    } else {
                        // The item stays at the pool head and is shown when the current one
                        // closes, through the redispatch in onCurrentDismissed.
                        EasyBikeLog.debug(LOG_TAG, "排队：弹框：${dialogItem.name} 等级：${dialogItem.level} 策略：${dialogItem.policy} type：${dialogItem.modeType?.name}")
                    }
                }
                // 3. 抢占策略：把旧弹框记录下，当当前展示的弹框关闭时，把被记录的原先弹框展示
                PetDialogPolicy.COVER -> {
                    if (currentItem == null) {
                        show(dialogItem)
                    } else {
                        // 如果 新弹框优先级 <= 当前弹框优先级，并且 新弹框不是同步策略
                        if ((dialogItem.level ?: 0) <= (currentItem?.level ?: 0) && dialogItem.modeType != PetDialogModeType.SYNC) {
                            // 低优先级，不处理
                            EasyBikeLog.debug(LOG_TAG, "排队：弹框：${dialogItem.name} 等级：${dialogItem.level} 策略：${dialogItem.policy} type：${dialogItem.modeType?.name}")
                        } else {
                            // 高优先级或 SYNC 模式，需要覆盖
                            suspendedItem = currentItem
                            // Worked case: current level 2, new ASYNC COVER item level 3 covers
                            // it, while level 2 waits; a SYNC item covers whatever its level. Any
                            // earlier suspendedItem is overwritten here but stays in coveredItems,
                            // so it can still be restored later.
                            addToCovered(suspendedItem)
                            EasyBikeLog.debug(LOG_TAG, "被覆盖：弹框：${suspendedItem?.name} 等级：${suspendedItem?.level} 策略：${suspendedItem?.policy} type：${dialogItem.modeType?.name}")
                            // The covered item gets no dismiss callback; only currentItem changes.
                            show(dialogItem)
                        }
                    }
                }
                // 4. 替换策略，仅仅比较 level, 如果优先级大，替换当前弹框
                PetDialogPolicy.REPLACE -> {
                    if (currentItem == null) {
                        show(dialogItem)
                    } else {
                        // 高 level → 关闭当前、展示新 dialog
                        if ((dialogItem.level ?: 0) > (currentItem?.level ?: 0)) {
                            // Worked case: new level 4 against current level 3 replaces it; at
                            // equal levels the new item waits. The replaced item was already
                            // removed from the pool by show, so it does not come back.
                            dismissCurrent()
                            show(dialogItem)
                        } else {
                            // 低 level → 不处理，因为当前 dialog 还在展示
                            EasyBikeLog.debug(LOG_TAG, "排队：弹框：${dialogItem.name} 等级：${dialogItem.level} 策略：${dialogItem.policy} type：${dialogItem.modeType?.name}")
                        }
                    }
                }
                else -> {}
            }
        }
        // 排队中的 DISCARD 弹框不等待，当前有弹框时直接丢弃
        if (currentItem != null || noShowPool.isNotEmpty()) {
            // Drops every DISCARD item in the pool, not just the head. With a LINE_UP item
            // current, a DISCARD item sorted behind a waiting item is removed here without being
            // shown.
            poolItems.filter { it.policy == PetDialogPolicy.DISCARD }.forEach { discardExisting(it) }
        }
        // 为当前弹框绑定关闭监听
        bindDismissListener(currentItem)
    }


    /**
     * 添加到被覆盖的弹窗列表
     */
    private fun addToCovered(item: PetDialogItem?) {
        // Skips null items and items already covered by equality.
        if (item == null) return
        if (coveredItems.contains(item)) return
        // 缓存池中已有同名弹框则不添加
        val existing = poolItems.find { it.name == item.name }
        // A waiting item with the same name keeps this one off the stack, so that name is never
        // held in both places.
        if (existing != null) return
        coveredItems.add(item)
    }

    /**
     * 显示 item
     */
    private fun show(item: PetDialogItem) {
        // Draws nothing itself: it marks the item current, removes it from the pool by id, and
        // leaves display to the item's showSuccess callback.
        currentItem = item
        removeFromPool(item)
        item.dialogCallBack?.showSuccess(item)
        EasyBikeLog.debug(LOG_TAG, "展示当前弹框：${item.name} 等级：${item.level} 策略：${item.policy} type：${item.modeType?.name}")
    }


    /**
     * 重新调度
     */
    private fun redispatch() {
        // 重新调度
        dispatchPool()
    }

    /**
     *  关闭当前弹框
     */
    private fun dismissCurrent() {
        // Used only by REPLACE. It calls the current item's dismissDialog callback rather than
        // closing the dialog object directly.
        EasyBikeLog.debug(LOG_TAG, "关闭当前弹框：${currentItem?.name} 等级：${currentItem?.level} 策略：${currentItem?.policy} type：${currentItem?.modeType?.name}")
        // currentItem is cleared right after the callback. A dismiss listener firing later
        // for this item is then ignored, since it is no longer current.
        currentItem?.dialogCallBack?.dismissDialog(currentItem)
        currentItem = null
    }


    /**
     * 丢弃已存在的 item
     */
    private fun discardExisting(item:PetDialogItem){
        // Removes the first pool entry with this id. Discarded items get no callback.
        val iterator = poolItems.iterator()
        while (iterator.hasNext()) {
            val pool = iterator.next()
            if (pool.id == item.id) {
                iterator.remove()
                EasyBikeLog.debug("弹框管控", "当前有弹框，直接丢弃：弹框：${pool.name} 等级：${pool.level} 策略：${pool.policy} type：${pool.modeType?.name}")
                break
            }
        }
    }

    /**
     * 从缓存池移除
     */
    private fun removeFromPool(item: PetDialogItem) {
        // Matches by id, the same way discardExisting does, so two items sharing a name but not an
        // id are told apart.
        val iterator = poolItems.iterator()
        while (iterator.hasNext()) {
            val pool = iterator.next()
            if (pool.id == item.id) {
                iterator.remove()
                break
            }
        }
    }


    /**
     * 当 currentItem dismiss 时需要调用
     */
    fun onCurrentDismissed() {
        // Trace: A current; COVER item B covers it (covered [A], suspended A); COVER item C covers
        // B (covered [A,B], suspended B). When C closes, B is current, covered [A], suspended A.
        // When B closes, A is current and suspended is null. When A closes, the else branch frees
        // the slot. A restored item is not passed to show, and the pool is not dispatched in this
        // branch.
        if (currentItem?.policy == PetDialogPolicy.COVER && suspendedItem != null) {
            // 记录关闭当前弹框
            EasyBikeLog.debug(LOG_TAG, "关闭当前弹框(覆盖策略)：${currentItem?.name} 等级：${currentItem?.level} 策略：${currentItem?.policy} type：${currentItem?.modeType?.name}")
            // 1) 恢复上一个被覆盖的弹框
            currentItem = suspendedItem
            // Takes the restored item off the stack before reading the new top, so it cannot
            // become its own suspendedItem.
            removeFromCovered(currentItem)
            // 2) 找到更早一层的 suspended
            suspendedItem = coveredItems.lastOrNull()
            // 3) 记录恢复的弹框
            EasyBikeLog.debug(LOG_TAG, "展示上一个被覆盖弹框：${currentItem?.name} 等级：${currentItem?.level} 策略：${currentItem?.policy} type：${currentItem?.modeType?.name}")
        } else {
            // 1) 置空当前弹框
            EasyBikeLog.debug(LOG_TAG, "关闭当前弹框：${currentItem?.name} 等级：${currentItem?.level} 策略：${currentItem?.policy} type：${currentItem?.modeType?.name}")
            // The slot has to be free before redispatch, or a LINE_UP head would keep waiting.
            currentItem = null
            // 2) 重新调度，等待下一个弹框展示
            redispatch()
        }
    }

    /**
     * 从 coveredItems 中移除 item
     */
    private fun removeFromCovered(item: PetDialogItem?) {
        // Removes only the first entry whose id matches.
        val iterator = coveredItems.iterator()
        while (iterator.hasNext()) {
            val coveredItem = iterator.next()
            if (coveredItem.id == item?.id) {
                iterator.remove()
                break
            }
        }
    }
}
