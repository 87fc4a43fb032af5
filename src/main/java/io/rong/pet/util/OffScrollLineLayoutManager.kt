package io.rong.pet.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A line of items that does not scroll.
 */
class OffScrollLineLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollHorizontally(): Boolean = false

    override fun canScrollVertically(): Boolean = false
}
