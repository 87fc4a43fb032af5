/*
 * Inflates a layout that holds a topic entry, a finish button and a bottom spacer whose height the
 * host sets. showFinishButtonView resizes the spacer and shows the whole view only when the height
 * is positive and topic editing is on. The other setters change visibility or attach the host's
 * click listeners directly.
 */
package com.pet.circle.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R
import com.hello.pet.support.utils.setDebouncedClickListener

class PetPostFinishView : LinearLayout{
    /**
     * The only constructor requires an AttributeSet, so the view is built from layout XML.
     */
    constructor(context: Context, attr:  AttributeSet) : super(context, attr) {
        LayoutInflater.from(context).inflate(R.layout.pet_post_finish_layout,this)
    }
    fun showFinishButtonView(height: Int, isTopicEdit:Boolean){
        val face = findViewById<View>(R.id.view_bottom)
        var layoutParams = face.layoutParams
        layoutParams.height = height
        findViewById<View>(R.id.view_bottom).layoutParams = layoutParams

        // For example, height 600 with isTopicEdit false hides the view, and height 0 hides it
        // whatever isTopicEdit is.
        var visibility = if(height > 0) {
            if(isTopicEdit)View.VISIBLE else View.GONE
        }else {
            View.GONE
        }
        this.setVisibility(visibility)
    }

    fun setTopicButtonVisibility(visibility:Int){
        findViewById<ConstraintLayout>(R.id.cl_topic).setVisibility(visibility)
    }
    fun setTopicFinishVisibility(visibility:Int){
        this.setVisibility(visibility)
    }
    fun setTopicClick(click:OnClickListener){
        findViewById<ConstraintLayout>(R.id.cl_topic).setDebouncedClickListener(click = click)
    }

    fun setFinishClick(click:OnClickListener){
        findViewById<Button>(R.id.btn_finish).setDebouncedClickListener(click = click)
    }
}
