/*
 * Shows a full-screen guide overlay: a mask with a highlighted hole, a guide animation and a
 * button. The caller stores the hole with updateHighlight or setHighlightRect. onCreate, which
 * Android runs on the first show(), reads that rect once to size the mask hole and to place an
 * anchor view over it. Tapping the mask only dismisses; tapping the button runs onGoLookListener,
 * records a click event, then dismisses.
 */
package com.cytavel.popup.dialog.guideddialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.hello.pet.R
import com.hello.pet.support.widget.highlight.util.getRectOnScreen
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommand
import com.cytavel.pet.model.AniCommandBuilder

/**
 * 引导弹窗
 * 弹窗全屏显示,带挖孔高亮效果,高亮区域需在 show() 之前通过 updateHighlight() 或 setHighlightRect() 设置
 */
class GuideDialog(private val activity :Activity, private val url:String?) :
        Dialog(activity,R.style.DialogGuideFind), View.OnClickListener {

    private var rootLayout: ConstraintLayout? = null
    private var holeView: HoleView? = null
    private var anchorView: View? = null
    private var contentLayout:FrameLayout?=null
    private var goLookButton:Button?=null
    /**
     * Read only in initViews, so a value set after the first show() moves neither the hole nor the
     * anchor.
     */
    private var highlightRect: RectF? = null

    // 看一看按钮回调
    var onGoLookListener: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_guide_find)

        // 布局延伸到状态栏区域，使遮罩能覆盖状态栏
        window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // With these flags the content is laid out under the status bar, so the root layout starts
        // at the top of the screen.
        window?.decorView?.systemUiVisibility = (
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                )

        // 设置状态栏颜色透明
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.statusBarColor = Color.TRANSPARENT

        initViews()
    }

    private fun initViews() {
        rootLayout = findViewById(R.id.dialog_root)
        holeView = rootLayout?.findViewById(R.id.bg_mask)
        anchorView = rootLayout?.findViewById(R.id.anchor_point)
        contentLayout = rootLayout?.findViewById(R.id.iv_guide_content)
        goLookButton = rootLayout?.findViewById(R.id.bt_go_look)

        holeView?.setOnClickListener(this)
        goLookButton?.setOnClickListener(this)

        //加载引导动画
        loadAnimation(contentLayout,url)

        // 设置初始高亮区域
        highlightRect?.let { rect ->
            holeView?.setHoleArea(rect, (rect.bottom - rect.top).toInt())
            // 1. 创建一个ConstraintSet对象来描述新的约束
            val constraintSet = ConstraintSet()

            // 2. 设置锚点的宽高
            constraintSet.constrainWidth(anchorView!!.id, (rect.right - rect.left).toInt())
            // Sizes are truncated to whole pixels. A rect from 80,180 to 320,280 gives an anchor
            // 240 wide and 100 high, and that same 100 is the second value passed to setHoleArea
            // above.
            constraintSet.constrainHeight(anchorView!!.id, (rect.bottom - rect.top).toInt())

            // 3. 设置锚点相对父布局顶部、起始侧的位置
            constraintSet.connect(
                anchorView!!.id, ConstraintSet.TOP,
                rootLayout!!.id, ConstraintSet.TOP,
                rect.top.toInt()
            )
            // The anchor is placed by margins from the root's top and start that equal the rect's
            // top and left. It lines up with the hole only while the root's origin matches the
            // screen coordinates the rect was measured in.
            constraintSet.connect(
                anchorView!!.id, ConstraintSet.START,
                rootLayout!!.id, ConstraintSet.START,
                rect.left.toInt()
            )

            // 4. 应用新的约束到父布局
            constraintSet.applyTo(rootLayout)
        }
    }

    /**
     * Takes the view's on-screen rect, grows it by 20 on every side and stores it; call this
     * before show(). A view spanning 100,200 to 300,260 gives 80,180 to 320,280.
     */
    fun updateHighlight(view: View) {
        val rect = getRectOnScreen(view) //挖孔区域
        val marginExpend = 20f // 挖孔区域往四周扩展 20f

        val left: Float = rect.left - marginExpend
        val top: Float = rect.top - marginExpend
        val right: Float = rect.right + marginExpend
        val bottom: Float = rect.bottom + marginExpend
        highlightRect = RectF(left, top, right, bottom)
    }

    /**
     * Stores the rect as given, without the 20-pixel expansion that updateHighlight applies.
     */
    fun setHighlightRect(rectF: RectF) {
        highlightRect = rectF
    }

    /**
     * Looks up the status bar dimension resource id by reflection and converts it to pixels;
     * returns 0 if any step throws.
     */
    private fun getStatusBarHeight(context: Context): Int {
        var statusBarHeight = 0
        try {
            val clazz = Class.forName("com.android.internal.R\$dimen")
            val `object` = clazz.newInstance()
            val heightStr = clazz.getField("status_bar_height").get(`object`).toString()
            val resId = Integer.parseInt(heightStr)
            statusBarHeight = context.resources.getDimensionPixelSize(resId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return statusBarHeight
    }

    private fun loadAnimation(layout: FrameLayout?, uri: String?) {
        // Returns without setting up an animation when the container is missing or the url is null
        // or empty.
        if (layout ==null || uri.isNullOrEmpty()) return
        val command: AniCommand = AniCommandBuilder()
            .uri(uri)
            .viewContainer(layout)
            .build(activity)
        val aniHolder = AniHolder(command)
        aniHolder.state
    }


    override fun show() {
        super.show()

        // 曝光埋点
        val eventDemo = ExposeEvent(
            "miaowa",
            "miaowa_app_discover",
            "miaowa_app_discover_mask_show",
            "miaowa_app_discover_mask_show",
            1)
        // Runs after super.show(), so an exposure is recorded on every call, including re-showing
        // a dialog that was already created.
        UbtTracker.getInstance().track(eventDemo)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // A tap on the mask dismisses without running the listener or recording a click.
            R.id.bg_mask -> {
                dismiss()
            }

            R.id.bt_go_look -> {
                // The listener runs before the click is recorded and before the dialog is
                // dismissed.
                onGoLookListener?.invoke()

                // 点击埋点
                val eventDemo = ClickButtonEvent(
                    "miaowa",
                    "miaowa_app_discover",
                    "miaowa_app_discover_mask_cli"
                )
                UbtTracker.getInstance().track(eventDemo)

                dismiss()
            }
        }
    }
}
