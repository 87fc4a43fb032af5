package com.hello.pet.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

/**
 * A pager of pictures that goes round: with more than one picture the last one stands before the
 * first and the first after the last, so page 1 shows picture 0. [resumeScroll] turns it on by
 * one page every [interval] ms; a tap on a picture goes to [myOnClickListener].
 */
class SimpleCycleViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    var datasource: List<String> = emptyList()
        set(value) {
            field = value
            adapter = CycleAdapter()
            if (value.size > 1) setCurrentItem(1, false)
        }

    var interval: Int = 3000

    var myOnClickListener: View.OnClickListener? = null

    private val turn = object : Runnable {
        override fun run() {
            if (datasource.size > 1) setCurrentItem(currentItem + 1, true)
            postDelayed(this, interval.toLong())
        }
    }

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state != SCROLL_STATE_IDLE || datasource.size < 2) return
                // The copies at both ends hand over to the picture they repeat.
                if (currentItem == 0) setCurrentItem(datasource.size, false)
                else if (currentItem == datasource.size + 1) setCurrentItem(1, false)
            }
        })
    }

    /** Starts (again) turning the pages every [interval] ms. */
    fun resumeScroll() {
        removeCallbacks(turn)
        postDelayed(turn, interval.toLong())
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(turn)
        super.onDetachedFromWindow()
    }

    private inner class CycleAdapter : PagerAdapter() {
        override fun getCount() = if (datasource.size > 1) datasource.size + 2 else datasource.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val size = datasource.size
            val index = if (size > 1) (position - 1 + size) % size else position
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            image.setOnClickListener { myOnClickListener?.onClick(this@SimpleCycleViewPager) }
            Glide.with(container.context).load(datasource[index]).into(image)
            container.addView(image, LayoutParams())
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }
}
