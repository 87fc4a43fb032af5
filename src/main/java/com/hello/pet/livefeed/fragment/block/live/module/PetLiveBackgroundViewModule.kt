/*
 * Shows a live room's background image, sized to the screen, from the background URL in the room
 * data. Loading starts when another module sends a "refresh_subscribe_view_data" notification
 * carrying BlockRoomData. The isLoadBg flag lets each module instance load the image only once.
 * After a load starts, the module broadcasts "live_cat_house_background_show". onDestroyView
 * cancels the Glide request on the image view.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.ads.utils.DpUtils
import com.cytavel.publicbundle.utils.ScreenUtils

class PetLiveBackgroundViewModule(container: ViewGroup, iPetFlowView: IPetFlowContext) :
    PetBaseViewModule(container, iPetFlowView){

    override fun fetchModuleName(): String {
        return PetLiveBackgroundViewModule::class.java.simpleName
    }

    private var ivBackground: ImageView? = null
    /**
     * Set just before the Glide load starts, so later refresh notifications do not reload or
     * resize the background.
     */
    private var isLoadBg: Boolean = false

    override fun initView() {
        super.initView()
        ivBackground = getView().findViewById(R.id.iv_background)
    }

    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        if (petModuleData.dataType == "refresh_subscribe_view_data"
            && petModuleData.data is BlockRoomData
        ) {
            if (ActivityUtils.isContextDestroyed(activity)) {
                return
            }
            // In a single activity the background fills the full screen height; otherwise it is
            // 55dp shorter.
            val bgHeight: Int? = if (isSingleActivity() == true) {
                ScreenUtils.getScreenHeight(activity)
            } else {
                ScreenUtils.getScreenHeight(activity) - DpUtils.dp2px(55f)
            }
            setBackground(bgHeight, petModuleData.data as BlockRoomData)
        }
    }

    private fun setBackground(bgHeight: Int?, data: BlockRoomData?) {
        // Each check here returns before isLoadBg is set, so a refresh that arrives with a
        // background URL can still trigger the load later.
        if (isLoadBg) return
        val bgStr: String? = data?.catHouseDetail?.background
        if (bgStr.isNullOrEmpty()) return
        if (null == bgHeight) return
        if (ActivityUtils.isContextDestroyed(context)) {
            return
        }
        isLoadBg = true
        // The image view is given an explicit screen-width by bgHeight size before loading, so
        // Glide scales the image into that box.
        val lp: ViewGroup.LayoutParams? = ivBackground?.layoutParams
        lp?.height = bgHeight
        var bgWidth: Int = ScreenUtils.getScreenWidth(context)
        lp?.width = bgWidth
        ivBackground?.layoutParams = lp
        // DiskCacheStrategy.DATA caches the downloaded source on disk, and skipMemoryCache keeps
        // the bitmap out of Glide's memory cache.
        Glide.with(context).load(data?.catHouseDetail?.background ?: "").dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.DATA).skipMemoryCache(true).into(
                ivBackground!!
            )
        // This is sent once the request is queued, not when the image has finished loading.
        val moduleData = PetModuleData()
        moduleData.dataType = "live_cat_house_background_show"
        notifyData(moduleData)
    }

    /**
     * Scales the bitmap by the larger of the two ratios, so the result fully covers dst_w by
     * dst_h. The translation puts the scaled image's bottom-right corner at the target's
     * bottom-right, and any overflow on the left or top is cut off. Example: a 100x200 source into
     * 300x300 gives scale max(3, 1.5) = 3, a 300x600 image and a shift of (0, -300), so the bottom
     * half is kept. The source bitmap is recycled and must not be used after this call.
     */
    fun imageScaleWidthHeight(bitmap: Bitmap, dst_w: Int, dst_h: Int): Bitmap {
        val w = bitmap.width // 原图宽
        val h = bitmap.height // 原图高
        // With any zero or negative size, the input bitmap is returned unchanged and is not
        // recycled.
        if (w <= 0 || h <= 0 || dst_w <= 0 || dst_h <= 0) return bitmap
        val scaleH: Float = Math.max(dst_w / w.toFloat(), dst_h / h.toFloat())
        val matrix =
            Matrix().apply {
                setScale(scaleH, scaleH)
                postTranslate(
                    (dst_w - w * scaleH), (dst_h - h * scaleH)
                )
            }
        val createBitmap = Bitmap.createBitmap(
            dst_w, dst_h, bitmap.config ?: Bitmap.Config.ARGB_8888
        )
        Canvas(createBitmap).apply {
            drawBitmap(bitmap, matrix, Paint().apply {
                isAntiAlias = true
                isFilterBitmap = true
            })
        }
        bitmap.recycle()
        return createBitmap
    }

    override fun onDestroyView() {
        if (ivBackground != null) {
            Glide.with(ivBackground!!).clear(ivBackground!!)
        }
    }

    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_backgroud_layout
    }

    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {}
    override fun realOnResume() {
    }

    override fun realOnPause() {
    }
}
