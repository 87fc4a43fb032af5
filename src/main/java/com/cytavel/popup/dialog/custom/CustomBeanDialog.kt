/*
 * Builds a dialog's content at onCreate from a DialogConfig tree. The mask colors the root and can
 * make a tap on it dismiss the dialog. The top container becomes a LinearLayout or
 * ConstraintLayout placed on the root. Its items are turned recursively into text views, buttons
 * that dismiss, frame layouts that host an animation, or nested containers. placeView gives every
 * view a fresh id and positions it from a width, a height and signed offsets. Colors that fail to
 * parse fall back to transparent.
 */
package com.cytavel.popup.dialog.custom

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.hello.pet.R
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder
import com.cytavel.popup.dialog.attribute.DialogConfig
import com.cytavel.popup.dialog.attribute.DialogContainer
import com.cytavel.popup.dialog.attribute.DialogMask
import com.cytavel.popup.dialog.attribute.PositionAttribute
import com.cytavel.popup.dialog.attribute.StyleAttribute
import com.cytavel.popup.dialog.attribute.SubtitleAttribute
import com.cytavel.popup.dialog.attribute.TitleAttribute

class CustomBeanDialog(context: Context, private val bean: DialogConfig) : Dialog(context, R.style.CustomDialog) {

    /**
     * Set in onCreate after setContentView; bindBean and applyStyle read it, so they must not run
     * earlier.
     */
    private lateinit var rootView: ConstraintLayout

    init {
        // A title's animation is built for the owner activity, which the dialog does not set itself.
        (context as? Activity)?.let { setOwnerActivity(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_custom)
        rootView = findViewById(R.id.dialog_root)
        bindBean(bean)
    }

    /**
     * The mask is applied even when the container cannot be built; then group is null, no items
     * are added, and the dialog shows only the mask.
     */
    private fun bindBean(bean: DialogConfig) {
        applyStyle(bean.mask)
        val group = createGroup(rootView, bean.container)
        if (group != null) {
            // Making the group clickable keeps taps inside the content from falling through to
            // rootView, whose listener would dismiss the dialog when isClickCancel is set.
            group.setOnClickListener { onGroupClick(it) }
            addChildren(group, bean.container.items)
        }
    }

    // 空实现：消费点击，不传给根布局
    private fun onGroupClick(view: View) {
    }

    /**
     * type 0 gives a LinearLayout (horizontal by default), 1 gives a ConstraintLayout, and any
     * other type returns null, so that container and all its items are skipped. container.text is
     * used as the background color, and the new group is placed into its parent here using its own
     * attribute.
     */
    private fun createGroup(group: ViewGroup, container: DialogContainer): ViewGroup? {
        val viewGroup: ViewGroup
        when (container.type) {
            0 -> viewGroup = LinearLayout(context)
            1 -> viewGroup = ConstraintLayout(context)
            else -> return null
        }
        viewGroup.setBackgroundColor(parseColor(container.text))
        if (!placeView(group, viewGroup, container.attribute)) return null
        return viewGroup
    }

    /**
     * A null list adds nothing. Items are matched by type in order, and any other object is
     * skipped.
     */
    private fun addChildren(group: ViewGroup, list: List<Any>?) {
        if (list != null) {
            for (o in list) {
                var view: View? = null
                var positionAttribute: PositionAttribute?
                if (o is DialogContainer) {
                    // createGroup already placed the nested group, so positionAttribute stays null
                    // below and the loop does not place it a second time.
                    val vg = createGroup(group, o)
                    if (vg != null) {
                        addChildren(vg, o.items)
                    }
                    positionAttribute = null
                } else if (o is SubtitleAttribute) {
                    val tv = TextView(context)
                    view = tv
                    tv.text = o.text
                    // TextView.setTextSize(float) takes the value in sp.
                    tv.textSize = o.textSize.toFloat()
                    tv.setTextColor(parseColor(o.color))
                    positionAttribute = o.attribute
                } else if (o is StyleAttribute) {
                    val btn = Button(context)
                    view = btn
                    btn.text = o.text
                    btn.textSize = o.textSize.toFloat()
                    btn.setTextColor(parseColor(o.color))
                    btn.setOnClickListener { onButtonClick(o, this@CustomBeanDialog, it) }
                    positionAttribute = o.attribute
                } else if (o is TitleAttribute) {
                    val frameLayout = FrameLayout(context)
                    view = frameLayout
                    // The title's text is used as the animation uri and its lines as the repeat
                    // count.
                    playAnimation(frameLayout, o.text, o.lines)
                    positionAttribute = o.attribute
                } else {
                    positionAttribute = null
                }
                // Skips nested containers, which are already placed, and unrecognized items.
                if (view == null || positionAttribute == null) {
                    continue
                }
                // The result is ignored; inside a parent that is neither layout type, the view is
                // simply not added.
                placeView(group, view, positionAttribute)
            }
        }
    }

    /**
     * item is cast to StyleAttribute, and every button click ends by dismissing the dialog.
     */
    private fun onButtonClick(item: Any, dialog: CustomBeanDialog, view: View) {
        val bean = item as StyleAttribute
        if (bean.fontWeight == "jumpActivity") {
            // 跳转类型暂无额外处理
        }
        dialog.dismiss()
    }

    /**
     * ownerActivity is the one set in init, and it is null when the dialog's context is not an
     * Activity. repeatCount is assigned after build, then an AniHolder is made from the command
     * and its state read.
     */
    private fun playAnimation(layout: FrameLayout, uri: String, repeatCount: Int) {
        val command = AniCommandBuilder()
            .uri(uri)
            .viewContainer(layout)
            .build(ownerActivity)
        command.repeatCount = repeatCount
        AniHolder(command).state
    }

    /**
     * Returns true once the view is added, or false when group is neither a ConstraintLayout nor a
     * LinearLayout. The fresh id is what ConstraintSet uses to refer to the view.
     */
    private fun placeView(group: ViewGroup, view: View, positionAttribute: PositionAttribute): Boolean {
        val id = View.generateViewId()
        view.id = id
        if (group is ConstraintLayout) {
            val pid = group.id
            val constraintSet = ConstraintSet()
            // x and y are passed straight through as width and height.
            constraintSet.constrainWidth(id, positionAttribute.x)
            constraintSet.constrainHeight(id, positionAttribute.y)
            var startIndent = 0
            var endIndent = 0
            var topIndent = 0
            var bottomIndent = 0
            // The sign of an offset picks the side: offsetX = -16 gives endIndent 16 and
            // startIndent 0, offsetX = 16 gives startIndent 16, and 0 leaves both at 0. offsetY
            // works the same way for bottom and top.
            if (positionAttribute.offsetX < 0) {
                endIndent = -positionAttribute.offsetX
            } else if (positionAttribute.offsetX > 0) {
                startIndent = positionAttribute.offsetX
            }
            if (positionAttribute.offsetY < 0) {
                bottomIndent = -positionAttribute.offsetY
            } else if (positionAttribute.offsetY > 0) {
                topIndent = positionAttribute.offsetY
            }
            // 按对齐方式连接到父布局对应的边
            when (positionAttribute.position) {
                "c" -> {
                    constraintSet.connect(id, ConstraintSet.RIGHT, pid, ConstraintSet.RIGHT, endIndent)
                    constraintSet.connect(id, ConstraintSet.TOP, pid, ConstraintSet.TOP, topIndent)
                    constraintSet.connect(id, ConstraintSet.BOTTOM, pid, ConstraintSet.BOTTOM, bottomIndent)
                    constraintSet.connect(id, ConstraintSet.LEFT, pid, ConstraintSet.LEFT, startIndent)
                }
                "bc" -> {
                    constraintSet.connect(id, ConstraintSet.BOTTOM, pid, ConstraintSet.BOTTOM, bottomIndent)
                    constraintSet.connect(id, ConstraintSet.LEFT, pid, ConstraintSet.LEFT, startIndent)
                    constraintSet.connect(id, ConstraintSet.RIGHT, pid, ConstraintSet.RIGHT, endIndent)
                }
                "tc" -> {
                    constraintSet.connect(id, ConstraintSet.TOP, pid, ConstraintSet.TOP, topIndent)
                    constraintSet.connect(id, ConstraintSet.LEFT, pid, ConstraintSet.LEFT, startIndent)
                    constraintSet.connect(id, ConstraintSet.RIGHT, pid, ConstraintSet.RIGHT, endIndent)
                }
                "tr" -> {
                    constraintSet.connect(id, ConstraintSet.TOP, pid, ConstraintSet.TOP, topIndent)
                    constraintSet.connect(id, ConstraintSet.RIGHT, pid, ConstraintSet.RIGHT, endIndent)
                }
                "cr" -> {
                    constraintSet.connect(id, ConstraintSet.TOP, pid, ConstraintSet.TOP, topIndent)
                    constraintSet.connect(id, ConstraintSet.BOTTOM, pid, ConstraintSet.BOTTOM, bottomIndent)
                    constraintSet.connect(id, ConstraintSet.RIGHT, pid, ConstraintSet.RIGHT, endIndent)
                }
                "bl" -> {
                    constraintSet.connect(id, ConstraintSet.BOTTOM, pid, ConstraintSet.BOTTOM, bottomIndent)
                    constraintSet.connect(id, ConstraintSet.LEFT, pid, ConstraintSet.LEFT, startIndent)
                }
                "br" -> {
                    constraintSet.connect(id, ConstraintSet.BOTTOM, pid, ConstraintSet.BOTTOM, bottomIndent)
                    constraintSet.connect(id, ConstraintSet.RIGHT, pid, ConstraintSet.RIGHT, endIndent)
                }
                "cl" -> {
                    constraintSet.connect(id, ConstraintSet.TOP, pid, ConstraintSet.TOP, topIndent)
                    constraintSet.connect(id, ConstraintSet.BOTTOM, pid, ConstraintSet.BOTTOM, bottomIndent)
                    constraintSet.connect(id, ConstraintSet.LEFT, pid, ConstraintSet.LEFT, startIndent)
                }
            }
            // addView comes before applyTo, because applyTo constrains only children already in
            // the group. beginDelayedTransition must come before applyTo so that the change is
            // animated.
            group.addView(view)
            TransitionManager.beginDelayedTransition(group)
            constraintSet.applyTo(group)
            return true
        } else if (group is LinearLayout) {
            // In a LinearLayout the position string is ignored; only the size and the same
            // signed-offset margins apply.
            val lp = LinearLayout.LayoutParams(positionAttribute.x, positionAttribute.y)
            if (positionAttribute.offsetX < 0) {
                lp.rightMargin = -positionAttribute.offsetX
            } else if (positionAttribute.offsetX > 0) {
                lp.leftMargin = positionAttribute.offsetX
            }
            if (positionAttribute.offsetY < 0) {
                lp.bottomMargin = -positionAttribute.offsetY
            } else if (positionAttribute.offsetY > 0) {
                lp.topMargin = positionAttribute.offsetY
            }
            group.addView(view, lp)
            return true
        }
        return false
    }

    /**
     * If isClickCancel is false, the root gets no listener, so taps on the mask do nothing.
     */
    private fun applyStyle(mask: DialogMask) {
        rootView.setBackgroundColor(parseColor(mask.color))
        if (mask.isClickCancel) {
            rootView.setOnClickListener { dismissOnClick(this, it) }
        }
    }

    private fun dismissOnClick(dialog: CustomBeanDialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Color.parseColor accepts #RRGGBB, #AARRGGBB and a few color names. Any exception, such as
     * for "xyz", prints the stack trace and yields transparent, while "#FF0000" parses to red.
     */
    private fun parseColor(colorString: String): Int {
        var color: Int
        try {
            color = Color.parseColor(colorString)
        } catch (e: Exception) {
            color = Color.parseColor("#00000000")
            e.printStackTrace()
        }
        return color
    }

}
