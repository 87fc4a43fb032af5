/*
 * Tab bar that can block tab selection and lowers TabLayout's scrollable tab minimum width through
 * reflection when constructed. selectTab checks disableAllClick first, then disableClickPosition,
 * and only passes the tab to TabLayout when neither blocks it. When the single blocked position is
 * chosen, disableClickPositionListener gets the tab instead. onSizeChanged stores the new size and
 * fits a horizontal gradient shader to the paint built in init.
 */
package com.hello.pet.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import com.hello.pet.ui.animation.Density
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetTabLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : TabLayout(context, attr, defStyleAttr) {
    private var tabLayoutWidth: Int = 0
    private val SCROLLABLE_TAB_MIN_WIDTH = "scrollableTabMinWidth"
    //点击事件
    var disableClickPosition = -1 //禁用的可点击item
    var disableClickPositionListener: (tab: Tab?) -> Unit = {}

    var disableAllClick = false


    fun setDisableClick(disable: Boolean) {
        this.disableAllClick = disable
    }

    fun resetDisableClickPosition() {
        this.disableClickPosition = -1
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun selectTab(tab: Tab?) {
        if (disableAllClick) {
            return
        }
        // The elvis binds before ==, so a null tab counts as position 0. With disableClickPosition
        // 2, choosing tab 2 calls the listener and keeps the current selection.
        if (tab?.position ?: 0 == disableClickPosition) {
            disableClickPositionListener.invoke(tab)
            return
        }
        super.selectTab(tab)
    }


    // Overrides TabLayout's private minimum tab width through reflection
    private fun initTabMinWidth() {
        // If the field is missing or rejects the value, the exception is caught and logged, and
        // TabLayout keeps its own minimum.
        try {
            val field = TabLayout::class.java.getDeclaredField(SCROLLABLE_TAB_MIN_WIDTH)
            field.isAccessible = true
            val index = Density.pxToDpFloat(28f)
            field.set(this, index)
            EasyBikeLog.debug("tab宽度", "设置成功")
        } catch (e: Throwable) {
            EasyBikeLog.debug("tab宽度", "设置失败" + e.message)
        }

    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        tabLayoutWidth = w
        EasyBikeLog.debug("tab宽度", "$w---$h----$oldw----$oldh---" + tabCount)
        height = h
        width = w

        // Three evenly spaced colours put transparent at x 0 and x width and black at width / 2.
        // CLAMP extends the edge colours past those ends.
        val mShader = LinearGradient(0f, 0f, width.toFloat(),
                0f, intArrayOf(0, Color.BLACK, 0), null, Shader.TileMode.CLAMP)
        paint?.shader = mShader
        tabCountValue = tabCount

    }

    private var paint: Paint? = null
    private var tabCountValue: Int = 0
    private var width: Int = 0
    private var height: Int = 0


    override fun draw(canvas: Canvas) {
        super.draw(canvas)
    }


    /**
     * Adds up the widths of the children of child 0 and returns 0 when it has none. The cast
     * throws if child 0 is not a ViewGroup.
     */
    private fun getRealWidth(): Int {
        var totalWidth = 0
        val viewGroup = getChildAt(0) as ViewGroup
        val childCount = viewGroup.childCount
        var i = 0
        if (childCount > 0) {
            do {
                val childAt = viewGroup.getChildAt(i++)
                totalWidth += childAt?.width ?: 0
            } while (i < childCount)
        }

        return totalWidth
    }


    /**
     * This block runs after the property initializers declared above it, so paint's null
     * initializer cannot overwrite the Paint set here. DST_IN keeps what is already drawn, scaled
     * by the alpha of whatever this paint draws.
     */
    init {

        initTabMinWidth()

        paint = Paint()
        paint?.isAntiAlias = true
        paint?.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
}
