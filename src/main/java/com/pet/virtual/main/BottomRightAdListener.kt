/*
 * Shows the fragment's container ad view when an ad loads and hides it when loading fails, each
 * time also passing the event on to the interface's default handling; the click callbacks only
 * pass events on.
 */
package com.pet.virtual.main

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.container.HBContainerAdView

/**
 * 底部广告位右侧的容器广告视图事件监听器：
 * 加载成功 / 失败时显示或隐藏广告容器视图，点击时透传给上层监听。
 */
internal class BottomRightAdListener(
    private val fragment: PetUserCenterFragment,
) : HBContainerAdView.OnHBContainerAdViewEventListener {

    override fun onAdFailedToLoad(errorCode: Int, message: String?) {
        // The view is read again inside the posted block, so if the view is cleared before the
        // block runs, nothing is changed.
        fragment.hbContainerAdView?.post {
            fragment.hbContainerAdView?.visibility = View.GONE
        }
        super.onAdFailedToLoad(errorCode, message)
    }

    override fun onAdLoaded() {
        fragment.hbContainerAdView?.post {
            fragment.hbContainerAdView?.visibility = View.VISIBLE
        }
        super.onAdLoaded()
    }

    override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
        super.onAdClicked(view, position, creative)
    }

    override fun onAdInnerClick(url: String) {
        super.onAdInnerClick(url)
    }
}
