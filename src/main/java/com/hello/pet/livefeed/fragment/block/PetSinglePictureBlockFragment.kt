package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.ubt.PetRecTraceManager
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.bundlelibrary.util.RouterBuilder

/**
 *
 * 单张图片页面
 * 1. 设置数据(图片url，详情url)
 */

class PetSinglePictureBlockFragment : PetBaseBlockFragment() {

    override fun getContentViewId(): Int {
        return R.layout.pet_single_picture_block_layout
    }

    companion object {
        /**
         * Block data is attached here, before the fragment is added.
         */
        fun newFragment(data: MutableMap<String, Any>): PetBaseBlockFragment {
            val fragment = PetSinglePictureBlockFragment()
            fragment.mData = data
            return fragment
        }
    }

    /**
     * Nothing to set up here; the image and click are bound in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without advert data the image is never loaded and has no click handler.
        fetchCurrentBlockData()?.advert?.run {
            Glide.with(requireContext())
                    .load(url ?: "")
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                            // Returning false lets Glide handle the failure itself.
                            return false
                        }

                        // Runs on every load; only the current block on the visible tab at
                        // position 0 ends first-screen loading.
                        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                            // 首个卡片图片加载完成时通知首屏加载结束
                            if (isCurrentBlockPosition() && (currentTabPosition == PetLiveFeedHub.currentTabPosition) && position == 0) {
                                firstLoadPageFinish()
                            }
                            // Returning false lets Glide still put the image into the view.
                            return false
                        }
                    })
                    .dontAnimate()
                    .into(this@PetSinglePictureBlockFragment.requireView().findViewById<ImageView>(R.id.iv_match_view))

            this@PetSinglePictureBlockFragment.view?.findViewById<ImageView>(R.id.iv_match_view)?.clickWithTrigger {

                // 跳转落地页
                RouterBuilder.create(requireContext()).url(jumpLink).start()
            }
        }
    }

    override fun refreshData(blockRoomData: BlockRoomData?) {
    }

    override fun onResume() {
        super.onResume()
        // The service is told about the resume before the entry event is tracked.
        getBlockDataService()?.setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId, mAdSource)
        fetchCurrentBlockData()?.run {
            // 进入页面埋点
            PetRecTraceManager.getRecTraceManager(mAdSource)?.run {
                // A missing position is tracked as 0.
                liveTrackInOutInfo("$type", position ?: 0, businessId = businessId,
                        extraInfo = hashMapOf("extra_info" to (extra_info ?: "")))
            }
        }
        // The resume result is not used.
        getBlockDataService()?.enterBlock(fetchCurrentBlockData()) { _, _ -> }
    }

    /**
     * Counterpart of the entry tracking in onResume.
     */
    override fun levelPageUbt() {
        fetchCurrentBlockData()?.run {
            // 离开页面埋点
            PetRecTraceManager.getRecTraceManager(mAdSource)?.run {
                liveTrackOutView("$type", position ?: 0, businessId = businessId)
            }
        }
    }
}
