/*
 * Computes the left offset, width, height, top and alpha of one card in a stacked deck. It uses
 * sizing values shared through the companion object. The init block reads those companion values
 * once, so they must be set before any instance is built. Cards with a higher index come out
 * wider, sit lower, and the last one is fully opaque.
 */
package com.hello.pet.livefeed.fragment.block.card

import android.content.Context
import android.util.Log
import com.hello.pet.livefeed.repo.model.BlockLandingCardItem
import com.hello.pet.livefeed.widget.PetBlockCardWidget

/**
 * 锁住卡片所在位置
 */
class BlockCardPosition(
    var context: Context,
    /**
     * 锁住在第几个位置
     * 0为第一个位置
     */
    val index: Int = 0
) {
    /**
     * 该位置的k卡片widget
     */
    var widget: PetBlockCardWidget? = null

    /**
     * 该位置的数据
     */
    var item: BlockLandingCardItem? = null

    var left: Int
    var top = 0
    var width: Int
    var height = 0
    var alpha: Float

    companion object BlockCardPositionCompanion {
        const val ENLARGE_RATIO = 0.4

        /**
         * 基准宽度
         */
        var baseWidth = 0

        /**
         * 横向间隔
         */
        var cardSpacing = 0

        /**
         * 基准顶部高度
         */
        var baseTop = 0

        /**
         * 纵向步长
         */
        var topStep = 0

        /**
         * 总共卡片数目
         */
        var totalCount = 0
    }

    init {
        // The clamp changes only this local copy, so the index property keeps the caller's value.
        var index = index
        //组装逻辑：
        //组件的顺序为最远（最外面的，变形的程度最大）到最进（中间的，变形的程度最小）
        //从后面往前，依次越来越大，top逐渐递增
        if (index < totalCount - 3) {
            // Indices below totalCount - 3 share the layout of totalCount - 3, which allows at
            // most three distinct layouts. Example with totalCount 5, cardSpacing 10 and baseWidth
            // 300: index 0 clamps to 2, so count is 3, left is 30 and width is 240. Index 4 gives
            // count 1, left 10 and width 280.
            index = totalCount - 3
        }
        val count = totalCount - index

        //左侧间隔为cardSpacing * count
        left = cardSpacing * count

        //索引越大，左侧间隔越小，宽度越大
        width = baseWidth - left * 2

        top = baseTop + index * topStep

        // Height is width times 1.4, truncated. A width of 280 gives 392.
        height = (width + width * ENLARGE_RATIO).toInt()
        //最前面的透明度为1，其余为0.5
        alpha = if (index == totalCount - 1) 1f else 0.5f
        Log.d(
            "pet",
            "index = $index, count = $count, left = $left, width = $width, top = $top, height= $height, alpha=${alpha}"
        )
    }
}
