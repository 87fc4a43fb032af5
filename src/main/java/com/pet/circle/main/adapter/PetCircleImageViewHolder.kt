/*
 * Binds one feed record of text plus pictures into a list item view. bind hands the record to the
 * base holder first, then fills the expandable text and chooses between a single large picture and
 * a grid of up to nine cells. A single picture gets sized, then goes through retryLoadImg, which
 * keeps the current Glide target in singleImage. The grid reuses the cells gathered in
 * itemImageList. release clears both through Glide when the holder is recycled, and taps, long
 * presses and expand/collapse actions send tracking events through the listed analytics helpers.
 */
package com.pet.circle.main.adapter

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.target.SimpleTarget
import com.hello.pet.R
import com.hello.pet.support.alert.wukong.TrackParamsBuilder
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.PetUbtCircleUtil
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.publicbundle.logger.EasyBikeLog as AppLog
import com.cytavel.library.lego.utils.DisplayUtils as DimenUtils
import com.pet.circle.main.PetCircleUIHelper
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.circle.main.view.RoundImageView
import com.hello.pet.support.widget.SupportExpandTextView as ExpandTextView

class PetCircleImageViewHolder(
    itemView: View,
    itemType: Int = 0
) : PetCircleViewHolder(itemView, itemType) {
    /**
     * Glide target for the latest single-picture load attempt; each retry replaces it, so release
     * and setSinglePictureSize only cancel the newest request.
     */
    private var singleImage: SimpleTarget<Bitmap>? = null
    /**
     * Grid cells collected on the last bind, in fill order; it is cleared and rebuilt on every
     * bind so release clears the cells that were actually used.
     */
    private val itemImageList = mutableListOf<RoundImageView>()
    override fun bind(
        position: Int,
        entity: PetCircleFeedListRecord,
        uiCommentListener: PetCircleUIListener,
        payloads: MutableList<Any>
    ) {
        super.bind(position, entity, uiCommentListener, payloads)
        // A non-empty payload marks a partial refresh: only the base holder's work runs, and text,
        // pictures and listeners keep their earlier state.
        if (payloads.isNotEmpty()) return
        val content = entity.content.toString()
        if(TextUtils.isEmpty(entity.content)){
            itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
        }else {
            // entity.isExpand is passed in so a recycled view shows the expanded or collapsed
            // state stored by the click listener below.
            itemView.findViewById<ExpandTextView>(R.id.tvContent).setContent(
                content,
                entity.topicList,
                PetCircleUtils.getCliSource(circleType),
                entity.isExpand,
                entity.extra_info ?: "",
                adSource
            )
            if (content.isNotEmpty()) {
                // Text made only of one newline has nothing visible to show, so the view is hidden
                // just as for empty content.
                if (content == "\n") {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
                } else {
                    itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.VISIBLE
                }
            } else {
                itemView.findViewById<ExpandTextView>(R.id.tvContent).visibility = View.GONE
            }
        }
        entity.picture.let {
            // A null picture list fails this test and the size check, so it reaches the grid
            // branch, where every cell stays hidden.
            if (it?.isEmpty() == true){
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.GONE
            } else if (it?.size == 1) {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.VISIBLE
                itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.GONE
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setNoDoubleClickListener {
                    // Types 8 and 9 also send a topic-page picture click, on top of the content
                    // click below.
                    if (circleType == 8 ||
                        circleType == 9) {
                        PetRecTraceManager.getRecTraceManager(adSource)?.clickTopicTypeTrack(
                            "miaowa_app_topicpage_content_click_pic",
                            entity.id,
                            mBelongTopIdId,
                            circleType
                        )
                    }
                    // Item type 1 reports the click with this holder's own friends-page event;
                    // other types go through the manager picked by adSource.
                    if(itemType == 1) {
                        findCircleContentTrackClick(entity.id.toString(), entity.extra_info ?: "")
                    }else {
                        PetRecTraceManager.getRecTraceManager(adSource)
                            ?.circleContentTrackClick(entity.id.toString(), entity.extra_info ?: "")
                    }
                    // Index 0 is passed because the single view always shows the first picture of
                    // the list.
                    PetCircleUIHelper.preViewImages(
                        itemView.context,
                        0,
                        entity.picture!!,
                        entity.id ?: "",
                        adSource,
                        entity.extra_info ?: ""
                    )
                }
                setSinglePictureSize(entity)
            }else {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.layoutMultiImage).visibility = View.VISIBLE
                // Each cell takes a third of the allowed width minus its share of 6dp of gaps; for
                // example, imgMaxWidth 900 and dp2px(6) of 18 give 300 - 6 = 294 px, with integer
                // division.
                val itemWidth = imgMaxWidth / 3 - DimenUtils.dp2px(6) / 3
                itemImageList.clear()

                // For four pictures the fill order skips imageItem3, so pictures 0 to 3 land in
                // cells 1, 2, 4 and 5 and form the 2*2 block.
                if (it?.size == 4) {
                    //2*2
                    itemImageList.add(itemView.findViewById(R.id.imageItem1))
                    itemImageList.add(itemView.findViewById(R.id.imageItem2))
                    itemImageList.add(itemView.findViewById(R.id.imageItem4))
                    itemImageList.add(itemView.findViewById(R.id.imageItem5))
                    itemImageList.add(itemView.findViewById(R.id.imageItem3))
                    itemImageList.add(itemView.findViewById(R.id.imageItem6))
                    itemImageList.add(itemView.findViewById(R.id.imageItem7))
                    itemImageList.add(itemView.findViewById(R.id.imageItem8))
                    itemImageList.add(itemView.findViewById(R.id.imageItem9))
                } else {
                    itemImageList.add(itemView.findViewById(R.id.imageItem1))
                    itemImageList.add(itemView.findViewById(R.id.imageItem2))
                    itemImageList.add(itemView.findViewById(R.id.imageItem3))
                    itemImageList.add(itemView.findViewById(R.id.imageItem4))
                    itemImageList.add(itemView.findViewById(R.id.imageItem5))
                    itemImageList.add(itemView.findViewById(R.id.imageItem6))
                    itemImageList.add(itemView.findViewById(R.id.imageItem7))
                    itemImageList.add(itemView.findViewById(R.id.imageItem8))
                    itemImageList.add(itemView.findViewById(R.id.imageItem9))
                }
                // Every cell is hidden and resized first, because a recycled holder may still show
                // cells from a record with more pictures.
                for (item in itemImageList) {
                    item.visibility = View.GONE
                    item.layoutParams!!.width = itemWidth
                    item.layoutParams!!.height = itemWidth
                }
                // Pictures past the ninth fail the index check and are not shown.
                it?.forEachIndexed { index, picture ->
                    if (index < itemImageList.size) {
                        itemImageList[index].visibility = View.VISIBLE
                        // The tapped index is passed so the preview opens on that picture; unlike
                        // the single picture, this path always uses circleContentTrackClick
                        // whatever the itemType.
                        itemImageList[index].setNoDoubleClickListener {
                            if (circleType == 8 ||
                                circleType == 9) {
                                PetRecTraceManager.getRecTraceManager(adSource)?.clickTopicTypeTrack(
                                    "miaowa_app_topicpage_content_click_pic",
                                    entity.id,
                                    mBelongTopIdId,
                                    circleType
                                )
                            }
                            PetRecTraceManager.getRecTraceManager(adSource)
                                ?.circleContentTrackClick(entity.id.toString(), entity.extra_info ?: "")
                            PetCircleUIHelper.preViewImages(
                                    itemView.context,
                                    index,
                                    entity.picture!!,
                                    entity.id ?: "",
                                    adSource,
                                    entity.extra_info ?: ""
                            )
                        }
                        // Each cell asks for a 300 by 300 URL built from the picture URL; any
                        // exception from the load is swallowed, so the placeholder or old content
                        // stays.
                        try {
                            Glide.with(itemView.context)
                                .load(
                                    ImageUrls.buildImageUrl(picture.url ?: "", 300, 300)
                                ).dontAnimate()
                                .placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                                .into(itemImageList[index])
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
        itemView.findViewById<ExpandTextView>(R.id.tvContent).setOnLongClickListener {
            AppLog.warn("PetCircleImageViewHolder ---> bind --->  ")
            // The copy gets tracking parameters built from the sender id, the fixed type "2" and
            // the record id.
            val map = TrackParamsBuilder.buildTrackParams(entity.sendUserId, "2", entity.id)
            PetCircleUtils.copyToClipBoard(itemView.context, entity.content.toString(), map)
            // Returning true reports the long click as consumed.
            return@setOnLongClickListener true
        }
        itemView.findViewById<ExpandTextView>(R.id.tvContent).setClickOptionListener(object : ExpandTextView.ClickOptionListener {
            override fun onExpandClick() {
                // The expanded state is written back to the record so later binds pass it to
                // setContent.
                entity.isExpand = true
                if (itemType == 1) {
                    contentMoreClickEvent(
                        entity.id ?: "",
                        entity.extra_info ?: ""
                    )
                } else {
                    PetRecTraceManager.getRecTraceManager(adSource)
                        ?.readMoreClickTrack(
                            entity.id ?: "",
                            entity.extra_info ?: ""
                        )
                }
            }
            override fun onCollapseClick() {
                entity.isExpand = false
                if (itemType == 1) {
                    contentBackClickEvent(
                        entity.id ?: "",
                        entity.extra_info ?: ""
                    )
                } else {
                    PetUbtCircleUtil.clickReadBackTrack(
                        entity.id ?: "",
                        entity.extra_info ?: ""
                    )
                }
            }
        })
    }

    /**
     * Cancels the pending or finished Glide requests for the single picture and for every grid
     * cell of the last bind, so a recycled view doesn't get an old image.
     */
    override fun release(holder: PetCircleViewHolder) {
        super.release(holder)
        singleImage?.let {
            Glide.with(itemView.context).clear(it)
        }
        itemImageList.forEach {
            Glide.with(itemView.context).clear(it)
        }
    }

    /**
     * 获取单张图的宽高，并设置进去
     */
    private fun setSinglePictureSize(entity:PetCircleFeedListRecord) {
        // The view stays transparent until onResourceReady sets alpha to 1 and fades it in, so the
        // placeholder and the old bitmap are not seen.
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).alpha = 0f
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).scaleType = ImageView.ScaleType.CENTER_CROP
        val it = entity.picture?.get(0)
        AppLog.debug("picture--> ${entity.content} width=${it?.width} height=${it?.height} maxWidth=${imgMaxWidth}")
        val w = it?.width?.toInt() ?: 0
        val h = it?.height?.toInt() ?: 0
        // Only positive sizes from the record are used; a missing or zero size falls back to a
        // 226dp square.
        if (w > 0 && h > 0) {
            setImageViewSize2(w, h)
        } else {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = DimenUtils.dp2px(226)
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height = DimenUtils.dp2px(226)
        }
        // The previous target is cancelled and the bitmap dropped before the new load, so a late
        // result from an earlier record cannot land here.
        singleImage?.let {
            Glide.with(itemView.context).clear(it)
        }
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setImageBitmap(null)
        retryLoadImg(entity,0)
    }

    /**
     * Loads the first picture into the single view, retrying on failure; count 0 is the first try,
     * and since count above 2 returns, there are at most three tries: 0, 1 and 2.
     */
    private fun retryLoadImg(entity:PetCircleFeedListRecord, count: Int) {
        if (count > 2) return
        singleImage = object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                bitmap: Bitmap,
                glideAnimation: Transition<in Bitmap>?
            ) {
                try {
                    // A recycled bitmap cannot be drawn, so the view keeps its current state.
                    if (bitmap.isRecycled) return
                    itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setImageBitmap(bitmap)
                    itemView.findViewById<RoundImageView>(R.id.imageSingleBig).alpha = 1f
                    //加一个渐变的动画
                    val alphaAnimation = AlphaAnimation(0f, 1f)
                        .apply {
                           duration = 300
                        }
                    itemView.findViewById<RoundImageView>(R.id.imageSingleBig).startAnimation(alphaAnimation)
                } catch (e: Exception) {
                }
            }

            // Dropping the bitmap when Glide clears the load keeps the view from drawing a bitmap
            // Glide may reuse.
            override fun onLoadCleared(placeholder: Drawable?) {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).setImageBitmap(null)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                AppLog.debug("picture--> failed")
                // Each failure starts a new attempt with a fresh target, for example fail at 0
                // goes to 1, fail at 1 goes to 2, and a fail at 2 calls with 3, which returns at
                // once.
                retryLoadImg(entity,count + 1)
            }
        }

        // Only the first try asks for a URL sized to the view's layout width and height; retries
        // fall back to the raw picture URL.
        val url = if (count > 0) {
            entity.picture?.get(0)?.url ?: ""
        } else {
            ImageUrls.buildImageUrl(
                entity.picture?.get(0)?.url ?: "",
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width,
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height
            )
        }
        AppLog.debug("picture--> url=${url}")
        try {
            Glide.with(itemView.context)
                .asBitmap()
                .load(url)
                .dontAnimate()
                .placeholder(R.drawable.pet_circle_pic_placeholder_icon)
                .into(singleImage!!)
        } catch (e: Exception) {
        }
    }

    /**
     * Scales both sides by dst_w / src_w, keeping the ratio: a 1000x500 bitmap with dst_w 250 gets
     * scale 0.25 and becomes 250x125. If any size is zero or below, the input bitmap itself is
     * returned.
     */
    fun imageScaleWithWidth(bitmap: Bitmap, dst_w: Int): Bitmap {
        val src_w = bitmap.width
        val src_h = bitmap.height
        var outdisplay: Bitmap? = bitmap
        if (src_w > 0 && src_h > 0 && dst_w > 0) {
            val scale =
                dst_w.toFloat() / src_w
            val matrix = Matrix()
            matrix.postScale(scale, scale)
            outdisplay = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true)
        }
        return outdisplay!!
    }
    /**
     * Picks one of three fixed boxes by orientation only, not by exact ratio: square gives
     * 226x226dp, wider than tall gives 226x160dp and taller than wide gives 160x226dp; for example
     * 1200x800 gives 226x160dp.
     */
    private fun setImageViewSize2(width:Int,height:Int){
        val maxWidthDp = 226
        val maxHeightDp = 160

        var newWidth: Int
        var newHeight: Int

        if (width == height) {
            // 正方形，设置为最大宽度
            newWidth = DimenUtils.dp2px(maxWidthDp)
            newHeight = DimenUtils.dp2px(maxWidthDp)
        } else {
            if (width > height) {
                //横着的，高度放到160
                newHeight = DimenUtils.dp2px(maxHeightDp)
                newWidth = DimenUtils.dp2px(maxWidthDp)
            } else {
                //竖着的，宽度放到160
                newWidth = DimenUtils.dp2px(maxHeightDp)
                newHeight = DimenUtils.dp2px(maxWidthDp)
            }
        }
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = newWidth
        itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height = newHeight
    }
    /**
     * Sizes the single view from the picture's ratio, capped at a 226dp height. Landscape gets
     * 226dp width; square gets 226dp. Portrait with width/height at or below 0.2478 gets the 56dp
     * width; other portraits keep their pixel width, capped at imgMaxWidth. Example: 100x500 has
     * ratio 0.2, so 56dp.
     */
    private fun setImageViewSize(width: Int, height: Int) {
        val dW = 226
        val bL = 56

        val whObj = width / height.toFloat()
        if (width > height) {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = DimenUtils.dp2px(226)
        } else if (width < height) {
            if (whObj <= 0.2478f) {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = DimenUtils.dp2px(bL)
            } else {
                //中间随比例变化
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width =
                    if (width > imgMaxWidth) imgMaxWidth else width
            }
        } else {
            //宽高相等
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = DimenUtils.dp2px(dW)
        }
        //动态获取高度
        val dstHeight = PetCircleUtils.getDstHeight(
            width,
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width,
            height
        )
        AppLog.debug("picture--> setImageViewSize 转换后 ${itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width} : $dstHeight")
        AppLog.debug("picture--> setImageViewSize 最大高度 ${DimenUtils.dp2px(226)}")
        // When that height goes over 226dp, the height is set to 226dp. The width becomes 56dp for
        // very narrow pictures, or is recomputed by getDstWidth from the capped height.
        if (dstHeight > DimenUtils.dp2px(226)) {
            if (whObj <= 0.2478f) {
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width = DimenUtils.dp2px(bL)
                AppLog.debug("picture--> setImageViewSize 转换后2 ${DimenUtils.dp2px(bL)}")
            } else {
                //中间随比例变化
                itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width =
                    PetCircleUtils.getDstWidth(height, DimenUtils.dp2px(dW), width)
                AppLog.debug("picture--> setImageViewSize 转换后3 ${itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.width} : $dstHeight")
            }
            //高度为最大高度
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height = DimenUtils.dp2px(dW)
        } else {
            itemView.findViewById<RoundImageView>(R.id.imageSingleBig).layoutParams.height = dstHeight
        }
    }
    /**
     * 展开点击
     */
    internal fun contentMoreClickEvent(businessId: String,extraInfo: String) {
        val event = PetClickEvent("miaowa_app_friends_content_readmore", "miaowa_app_friends")
        val params = HashMap<String, String>().apply {
            put("businessId",businessId)
            put("extra_info",extraInfo)
            put("view_type","7")
        }
        PetUbt.trackClickHash(event, params)
    }
    /**
     * 收起点击
     */
    internal fun contentBackClickEvent(businessId: String,extraInfo: String) {
        val event = PetClickEvent("miaowa_app_friends_content_readback", "miaowa_app_friends")
        val params = HashMap<String, String>().apply {
            put("businessId",businessId)
            put("extra_info",extraInfo)
            put("view_type","7")
        }
        PetUbt.trackClickHash(event, params)
    }

    /**
     * Sends the friends-page content click for item type 1; the record id goes under the
     * friends_content_expose key, not under businessId.
     */
    private fun findCircleContentTrackClick(dynamicId:String, extra_info:String){
        val clickEvent =
            PetClickEvent("miaowa_app_friends_click_content", "miaowa_app_friends")
        val params = HashMap<String, String>().apply {
            put(
                "friends_content_expose",
                dynamicId
            )
            put(
                "extra_info",
                extra_info
            )
            put("view_type","7")
        }
        PetUbt.trackClickHash(clickEvent, params)
    }
}
