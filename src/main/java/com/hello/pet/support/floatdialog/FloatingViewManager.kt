/*
 * Gathers floating items and decides which of them may show, on the main thread, one second after
 * an add schedules a check. resolveOverlaps sorts a snapshot by ascending level and rejects any
 * item whose frame intersects an item after it. dispatchResults then calls each delegate's
 * verifySuccess or verifyFail and drops the batch from the queue. The queue, the sorted list and
 * the scheduled flag are shared by these steps, and reset cancels a pending check and empties
 * them.
 */
package com.hello.pet.support.floatdialog

import android.graphics.Rect
import android.os.Handler
import android.os.Looper

import com.alibaba.fastjson.JSON
import com.cytavel.h5offline.utils.FileHashUtils
import com.cytavel.publicbundle.logger.EasyBikeLog

class FloatingViewManager {

    private var items: MutableList<PetFloatingItem> = ArrayList()

    private var visibleItems: MutableList<PetFloatingItem> = ArrayList()

    /**
     * Fallback frame for an item whose frame is null, so that item is tested as covering this
     * whole area.
     */
    private var screenBounds = Rect(0, 0, 99999, 99999)

    companion object{
        private var instance: FloatingViewManager? = null

        fun getInstance(): FloatingViewManager {
            if (instance == null) {
                instance = FloatingViewManager()
            }
            return instance!!
        }

        const val TAG: String = "view优先级管理"
    }

    private var handler = Handler(Looper.getMainLooper())

    /**
     * True while a check is posted but not yet started; resolveOverlaps clears it first thing.
     */
    private var scheduled = false

    fun addTestItems() {

            val item = PetFloatingItem()
            item.frame = Rect(0, 0, 50, 50)
            item.level = 3
            item.name = "A"
            item.delegate = TestDelegateA()
            addItem(item)

            val item2 = PetFloatingItem()
            item2.frame = Rect(0, 0, 25, 25)
            item2.level = 2
            item2.name = "B"
            item2.delegate = TestDelegateB()
            addItem(item2)

            val item3 = PetFloatingItem()
            item3.frame = Rect(60, 60, 80, 80)
            item3.level = 1
            item3.name = "C"
            item3.delegate = TestDelegateC()
            addItem(item3)
        val itemD = PetFloatingItem()
        itemD.frame = Rect(60, 60, 80, 80)
        itemD.level = 0
        itemD.name = "D"
        itemD.delegate = TestDelegateD()
        addItem(itemD)

    }

    fun addItem(petFloatingItem: PetFloatingItem) {
        if (items.contains(petFloatingItem)) return
        val findItem = items.firstOrNull { it.name == petFloatingItem.name }
        // 已经存在相同名字，不执行插入操作
        if (findItem != null) return
        // Ids matter because dispatchResults matches successes by id; a missing id is derived from
        // the item's fastjson text through FileHashUtils.signString.
        if (petFloatingItem.id == null) {
            petFloatingItem.id = FileHashUtils.signString(JSON.toJSONString(petFloatingItem))
        }
        items.add(petFloatingItem)
        // One check at a time: items added while it waits join it, later ones post the next.
        if (!scheduled) {
            handler.postDelayed({
                resolveOverlaps()
            }, 1000)
            scheduled = true
        }
    }

    private fun resolveOverlaps() {
        scheduled = false
        // Snapshot of the queue sorted ascending by level, so the highest level ends up last.
        visibleItems = ArrayList<PetFloatingItem>(items)
        if (visibleItems.size > 1) {
            visibleItems.sortWith(ItemPriorityComparator())
        }
        visibleItems.forEach {
            EasyBikeLog.debug(TAG, "验证结果:优先级:" + it.name)
        }
        val verifySuccessList: MutableList<PetFloatingItem> = ArrayList()
        val count: Int = visibleItems.size

        // Each item is tested only against the items after it, so the higher-level side of an
        // overlap wins and the last item always passes. For example, the test items sort as D(0),
        // C(1), B(2), A(3); D meets C and B meets A, so only C and A pass.
        for (index in 0 until count) {
            val item = visibleItems[index]
            var isOverlapping = false
            for (otherIndex in index + 1 until count) {
                // A null frame on either side falls back to screenBounds, and a pair with both
                // frames null counts as not overlapping. Edges that only touch do not intersect.
                if (item.frame?.let { Rect.intersects(it, visibleItems[otherIndex].frame ?: screenBounds) } == true || visibleItems[otherIndex].frame?.let { Rect.intersects(it, item.frame ?: screenBounds) } == true) {
                    EasyBikeLog.debug(TAG, "名称:" + item.name + "和" + visibleItems[otherIndex].name + "重叠")
                    isOverlapping = true
                    item.overlapName = visibleItems[otherIndex].name
                    visibleItems[otherIndex].overlapName = item.name
                }
            }
            if (!isOverlapping) {
                verifySuccessList.add(item)
            }
        }
        dispatchResults(verifySuccessList)
    }

    /**
     * 验证结果分发
     */
    fun dispatchResults(verifySuccessList: List<PetFloatingItem>?) {
        // Snapshot of the queue: items added from a callback are not in it, so they survive the
        // removal below and, with scheduled already false, get a check of their own.
        val batch = ArrayList<PetFloatingItem>(items)
        verifySuccessList?.forEach {
            it.delegate?.verifySuccess(it)
            EasyBikeLog.debug(TAG, "verifySuccess：${JSON.toJSONString(it)}")
        }

        for (index in 0 until batch.size) {
            val it =batch[index]
            // Items are matched by id, and a null list makes every item in the batch fail.
            if (verifySuccessList?.find { verifySuccessItem -> verifySuccessItem.id ==  it.id} == null) {
                it.delegate?.verifyFail(it)
                EasyBikeLog.debug(TAG, it.name +"--不展示原因：与${it.overlapName}重叠，且优先级低，verifyFail：${JSON.toJSONString(it)}")
            }
        }

        items.removeAll(batch)
        visibleItems.clear()
    }

    fun reset() {
        handler.removeCallbacksAndMessages(null)
        items.clear()
        visibleItems.clear()
        scheduled = false
    }

}
