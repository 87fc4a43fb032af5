/*
 * Builds a debug map info window: an inflated layout whose image is loaded with Glide and whose
 * image and text report taps to the caller's action listener, each as a map whose "clickName"
 * names the tapped widget. getInfoWindowView also posts a delayed message to the handler, which
 * reuses the context and image view that call stored. getMarkView offers no marker view.
 */
package com.cytavel.fmap.extend.views.test

import android.content.Context
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.fmap.protocol.HBFMapActionListener
import com.cytavel.fmap.protocol.HBFMapViewListener
import com.cytavel.fmap.protocol.HBIInfoWindowView

class HBRideTestView: HBIInfoWindowView {

    /**
     * Replaced on every getInfoWindowView call, so a pending delayed reload targets the most
     * recently inflated image.
     */
    var imgView: ImageView? = null
    var context: Context? = null
    val initialImageUrl = "https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fwww.2008php.com%2F09_Website_appreciate%2F10-07-11%2F1278861720_g.jpg&refer=http%3A%2F%2Fwww.2008php.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1654587529&t=5553e6a1fefe45c215af28670095be83"
    val delayedImageUrl = "https://alifei03.cfp.cn/creative/vcg/veer/1600water/veer-157921032.jpg"

    override fun getInfoWindowView(
        context: Context,
        paramsJson: Map<String, Any>?,
        actionCallback: HBFMapActionListener
    ): View {
        // Kept because the handler runs later without parameters and needs a context for Glide.
        this.context = context
        // Inflated with no parent, so the layout is not attached to any view hierarchy here.
        val rideView = LayoutInflater.from(context).inflate(R.layout.hb_ride_debug_view, null)
        val rideImageView = rideView.findViewById<ImageView>(R.id.iv)
        imgView = rideImageView

        imgView?.let {
            Glide.with(context).load(initialImageUrl).into(it)
        }

        imgView?.run {
            setOnClickListener {
                val arg = mutableMapOf<String, Any>().apply {
                    put("clickName", "ImageView")
                }
                actionCallback.onActionCallback(arg)
            }
        }

        val tv = rideView.findViewById<TextView>(R.id.tv)
        tv.setOnClickListener {
            val arg = mutableMapOf<String, Any>().apply {
                put("clickName", "TextView")
            }
            actionCallback.onActionCallback(arg)
        }

        // 5 秒后将图片切换为 delayedImageUrl
        handler.sendEmptyMessageDelayed(0, 5000)
        return rideView
    }

    override fun getMarkView(
        context: Context,
        paramsJson: Map<String, Any>?,
        listener: HBFMapViewListener,
        actionCallback: HBFMapActionListener?
    ) {
        // No marker view exists for this type; the listener always receives null.
        listener.getViewCallback(null)
    }

    override fun getResId(): String {
        return "hb_ride_debug"
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that constructs
     * this object.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The message code is ignored; any message reloads delayedImageUrl into the current image view.
            Glide.with(context!!).load(delayedImageUrl).into(imgView!!)
        }
    }
}
