package com.hello.pet.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.support.entity.PetSubscriptionInfo

/**
 * The guide bar over a live room's bottom: icon, title and subtitle of a [PetSubscriptionInfo],
 * its button on the right and a close mark.
 */
class SubscriptionView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var onDismiss: () -> Unit = {}
    private var onRightClick: () -> Unit = {}

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_subscription_view_layout, this)
        findViewById<TextView>(R.id.tv_subscription_right).setOnClickListener { onRightClick() }
        findViewById<ImageView>(R.id.iv_subscription_close).setOnClickListener { onDismiss() }
    }

    /** Shows the guide's texts, icon and button name. */
    fun loadView(info: PetSubscriptionInfo) {
        findViewById<TextView>(R.id.tv_subscription_title).text = info.title ?: ""
        findViewById<TextView>(R.id.tv_subscription_sub_title).text = info.subTitle ?: ""
        findViewById<TextView>(R.id.tv_subscription_right).text = info.buttonName ?: ""
        Glide.with(this).load(info.icon ?: "").into(findViewById(R.id.iv_subscription_icon))
    }

    /** Runs when the close mark is tapped. */
    fun setOnDismissPopupListener(listener: () -> Unit) {
        onDismiss = listener
    }

    /** Runs when the button on the right is tapped. */
    fun setOnRightClick(listener: () -> Unit) {
        onRightClick = listener
    }
}
