/*
 * Shows a horizontally sized list of creator groups, where each row has a title, a subtitle and
 * one card per creator built at bind time inside a container. A full bind rebuilds every card:
 * follow button, achievements, bio or picture strip, and fan and like counts. Each card is then
 * hidden or shown once layout has run, by comparing its bottom with visibleBottom after offsetting
 * by topPosition. A bind with FOLLOW_STATUS_PAYLOAD only refreshes follow buttons on cards already
 * built. Follow clicks go through the injected view model, so setViewModel, setTopPosition and
 * setVisibleBottom should be called before rows bind.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.repo.model.PetBlockRecCreatorViewModel
import com.hello.pet.livefeed.repo.response.CreatorGroupInfo
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.ScreenUtils
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Holds a mutable list reference and a context used for inflating rows and reading screen width.
 */
class PetCreatorGroupAdapter(private var mContext: Context,
                             private var dataList: MutableList<CreatorGroupInfo>) : RecyclerView.Adapter<PetCreatorGroupAdapter.ViewHolder>() {
    /**
     * Lower limit, in the same summed coordinates built in the posted check, beyond which a card
     * is hidden; at the default 0, any card whose computed bottom is positive ends up GONE.
     */
    private var visibleBottom = 0
    /**
     * Offset added in front of the row-local positions when the bottom of each card is computed.
     */
    private var topPosition = 0
    private var viewModel: PetBlockRecCreatorViewModel? = null
    /**
     * Computed once at construction: screen width minus 51dp, e.g. a 1080px screen where dp2px(51)
     * returns 153 gives 927px; it is not recomputed on rotation.
     */
    private var itemWidth : Int  =  ScreenUtils.getScreenWidth(mContext) - DensityUtils.dp2px(51)


    fun getDataList(): MutableList<CreatorGroupInfo> {
        return dataList
    }

    /**
     * Only swaps the reference; nothing is notified here, so the caller must trigger a refresh
     * itself.
     */
    fun setDataList(dataList: MutableList<CreatorGroupInfo>) {
        this.dataList = dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext).inflate(R.layout.pet_block_creator_group_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Left empty because RecyclerView routes binds to the payload overload below, which does all
     * the work, including when payloads are empty.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any?>) {
        super.onBindViewHolder(holder, position, payloads)
        // A non-empty payload list means a partial update; only the first payload is inspected,
        // and any other value leaves the row untouched.
        if (payloads.isNotEmpty()) {
            val action = payloads[0]
            if (action == FOLLOW_STATUS_PAYLOAD) {
                val creatorGroupInfo = dataList[position]
                val container: LinearLayout? = holder.itemView.findViewById(R.id.ll_container)
                container?.let {
                    // Child j of the container is matched to creator j, which holds because full
                    // binds append cards in list order; children past the end of the list are
                    // skipped.
                    for (j in 0 until it.childCount) {
                        val cardView = it.getChildAt(j)
                        if(creatorGroupInfo.creatorList == null|| j > creatorGroupInfo.creatorList!!.size-1){
                            continue
                        }
                        val creatorInfo = creatorGroupInfo.creatorList!![j]
                        creatorInfo?.let {
                            updateFollowViews(cardView, it.followStatus)
                        }
                    }
                }
            }
        } else {
            // Full bind: every view in the row is set again, because holders are recycled between
            // groups.
            val containerParent: LinearLayout? = holder.itemView.findViewById(R.id.ll_container_parent)
            containerParent?.layoutParams?.width = itemWidth

            // The first row shows the header spacer and the last shows the footer; with a single
            // item, position 0 matches first, so the footer stays hidden.
            when (position) {
                0 -> {
                    holder.itemView.findViewById<View>(R.id.view_header)?.setVisibility(View.VISIBLE)
                    holder.itemView.findViewById<View>(R.id.view_footer)?.setVisibility(View.GONE)
                }
                dataList.size - 1 -> {
                    holder.itemView.findViewById<View>(R.id.view_header)?.setVisibility(View.GONE)
                    holder.itemView.findViewById<View>(R.id.view_footer)?.setVisibility(View.VISIBLE)
                }
                else -> {
                    holder.itemView.findViewById<View>(R.id.view_header)?.setVisibility(View.GONE)
                    holder.itemView.findViewById<View>(R.id.view_footer)?.setVisibility(View.GONE)
                }
            }
            val creatorGroupInfo = dataList[position]
            val tvTitle: TextView? = holder.itemView.findViewById(R.id.tv_title)
            tvTitle?.text = creatorGroupInfo.title
            val tvSubTitle: TextView? = holder.itemView.findViewById(R.id.tv_sub_title)
            tvSubTitle?.text = creatorGroupInfo.subTitle
            val container: LinearLayout? = holder.itemView.findViewById(R.id.ll_container)
            // Clearing first keeps cards left over from the group this holder showed before from
            // piling up.
            container?.removeAllViews()
            creatorGroupInfo.creatorList?.forEach { creatorInfo ->
                    val cardView = LayoutInflater.from(holder.itemView.context).inflate(R.layout.pet_block_creator_gourp_item_layout, null)
                    val rivAvatar: RoundedImageView = cardView.findViewById(R.id.riv_avatar)
                    val tvNickName : TextView= cardView.findViewById(R.id.tv_nick_name)
                    val llAchivement : LinearLayout = cardView.findViewById(R.id.ll_achivement)
                    val llPicCreator : LinearLayout?= cardView.findViewById(R.id.ll_pic_creator)
                    val llPic : LinearLayout? = cardView.findViewById(R.id.ll_pic)
                    val llFollow : LinearLayout? = cardView.findViewById(R.id.ll_follow)

                    // Clicks within 1000ms are debounced; already-followed creators and those
                    // without a userId are ignored. The status flips and the card refreshes only
                    // inside the batchFollow callback. The click is tracked right after the call,
                    // whether or not the follow succeeds, and is still tracked when viewModel is
                    // null.
                    llFollow?.setDebouncedClickListener(1000L) {
                        if(creatorInfo.followStatus == FOLLOWED_STATUS || TextUtils.isEmpty(creatorInfo.userId)) return@setDebouncedClickListener
                        val userIds = arrayListOf<String>()
                        userIds.add(creatorInfo.userId ?: "")
                        viewModel?.batchFollow(userIds){
                            creatorInfo.followStatus = FOLLOWED_STATUS
                            updateFollowViews(cardView, creatorInfo.followStatus)
                        }
                        val ubtEvent = PetClickEvent("miaowa_app_kol_promote_follow_cli", "miaowa_homepage")
                        PetUbt.trackClickHash(
                            ubtEvent,
                            hashMapOf(
                                "group_description" to (creatorGroupInfo.subTitle ?: ""),
                                "kolID" to (creatorInfo.userId ?: "")
                            )
                        )
                    }
                    // Cleared because each achievement chip is appended below.
                    llAchivement.removeAllViews()
                    creatorInfo.achivementList?.forEach {
                        val achivementLayout = LayoutInflater.from(holder.itemView.context).inflate(R.layout.pet_creator_achivement_layout, null)
                        val llAchivementChild = achivementLayout.findViewById<LinearLayout>(R.id.ll_achivement_child)
                        val ivIcon: ImageView = achivementLayout.findViewById(R.id.iv_icon)
                        val tvContent : TextView= achivementLayout.findViewById(R.id.tv_content)
                        Glide.with(achivementLayout.context).load(it.achivementIcon).into(ivIcon)
                        tvContent.text = "${it.achivementNumber}"
                        // Type 0 gets the purple background and type 1 the green one; any other
                        // type keeps the layout's own background.
                        when(it.achivementType){
                            0->{
                                llAchivementChild?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.pet_live_message_tag_purle_linear_bg)
                            }
                            1->{
                                llAchivementChild?.background = ContextCompat.getDrawable(holder.itemView.context, R.drawable.pet_live_message_tag_green_linear_bg)
                            }
                        }
                        llAchivement.addView(achivementLayout)
                    }
                    // With at least one feed picture, the bio moves to tv_desc2 beside the strip;
                    // otherwise tv_desc shows it. Either way, an empty description is replaced
                    // with the placeholder text.
                    if(creatorInfo.feedPicList != null && (creatorInfo.feedPicList!!.size > 0) ){
                        val tvDesc : TextView?= cardView.findViewById(R.id.tv_desc)
                        tvDesc?.setVisibility(View.GONE)
                        val tvDesc2 : TextView?= cardView.findViewById(R.id.tv_desc2)
                        tvDesc2?.setVisibility(View.VISIBLE)
                        // Posted so llPic has a measured width; e.g. a width of 400 with
                        // dp2px(4)=12 gives (400-48)/4 = 88px squares.
                        llPic?.post {
                            // four square thumbnails per row, 4dp spacing each
                            val  picWidth = (llPic.width- DensityUtils.dp2px(4)*4)/4

                            llPic.removeAllViews()
                            creatorInfo.feedPicList?.forEach {
                                // This cardView shadows the creator card: inside this loop it is
                                // the thumbnail view.
                                val cardView = LayoutInflater.from(holder.itemView.context).inflate(R.layout.pet_creator_image_view_layout, null)
                                val rivCreatorPic : RoundedImageView= cardView.findViewById(R.id.riv_creator_pic)

                                val layoutParams = rivCreatorPic.layoutParams as ConstraintLayout.LayoutParams
                                layoutParams.width = picWidth
                                layoutParams.height = picWidth
                                // URLs containing "video" are loaded unchanged, and all others are
                                // rewritten by ImageUrls.buildImageUrl with 200 and 200.
                                val absPicUrl =  if(it.contains("video")){
                                    it
                                }else {
                                    ImageUrls.buildImageUrl(it, 200,200)
                                }
                                Glide.with(cardView.context).load(absPicUrl).dontAnimate().into(rivCreatorPic)
                                llPic.addView(cardView)
                            }
                        }
                        if(TextUtils.isEmpty(creatorInfo.description)){
                            cardView.findViewById<TextView?>(R.id.tv_desc2)?.text = "“TA还没有个人介绍”"
                        }else{
                            cardView.findViewById<TextView?>(R.id.tv_desc2)?.text = creatorInfo.description
                        }

                    }else{
                        val tvDesc : TextView?= cardView.findViewById(R.id.tv_desc)
                        tvDesc?.setVisibility(View.VISIBLE)
                        val tvDesc2 : TextView?= cardView.findViewById(R.id.tv_desc2)
                        tvDesc2?.setVisibility(View.GONE)
                        if(TextUtils.isEmpty(creatorInfo.description)){
                            cardView.findViewById<TextView?>(R.id.tv_desc)?.text = "“TA还没有个人介绍”"
                        }else{
                            cardView.findViewById<TextView?>(R.id.tv_desc)?.text = creatorInfo.description
                        }
                    }
                        tvNickName.text = creatorInfo.nickname ?: ""
                        Glide.with(cardView.context).load(creatorInfo.avatar).dontAnimate().into(rivAvatar)
                        updateFollowViews(cardView, creatorInfo.followStatus)
                        // formatted as "<number>-<unit>"
                        val fansList = PetUiUtils.formatCountCompact(creatorInfo.fansCount?.toFloat() ?: 0f)?.split("-")
                        var fansCount = ""
                        var fansUnit = ""
                        fansList?.let {
                            when {
                                it.size >= 2 -> {
                                    fansCount = it[0]
                                    fansUnit = it[1]
                                    cardView.findViewById<TextView>(R.id.tv_fans_count)?.text =
                                        fansCount
                                    cardView.findViewById<TextView>(R.id.tv_fans_unit)?.text =
                                        fansUnit
                                    cardView.findViewById<TextView>(R.id.tv_fans_unit)
                                        ?.setVisibility(
                                            View.VISIBLE
                                        )
                                }
                                it.isNotEmpty() -> {
                                    fansCount = it[0]
                                    cardView.findViewById<TextView>(R.id.tv_fans_count)?.text =
                                        fansCount
                                    cardView.findViewById<TextView>(R.id.tv_fans_unit)
                                        ?.setVisibility(
                                            View.GONE
                                        )
                                }
                                else -> {}
                            }
                        }
                        // Same split and visibility rules as the fan count, applied to the like
                        // views.
                        val likeList = PetUiUtils.formatCountCompact(creatorInfo.likeCount?.toFloat() ?: 0f)?.split("-")
                        var likeCount = ""
                        var likeUnit = ""
                        likeList?.let {
                            when {
                                likeList.size >= 2 -> {
                                    likeCount = it[0]
                                    likeUnit = it[1]
                                    cardView.findViewById<TextView>(R.id.tv_like_count)?.text =
                                        likeCount
                                    cardView.findViewById<TextView>(R.id.tv_like_unit)?.text =
                                        likeUnit
                                    cardView.findViewById<TextView>(R.id.tv_like_unit)
                                        ?.setVisibility(
                                            View.VISIBLE
                                        )
                                }
                                it.isNotEmpty() -> {
                                    likeCount = it[0]
                                    cardView.findViewById<TextView>(R.id.tv_like_count)?.text =
                                        likeCount
                                    cardView.findViewById<TextView>(R.id.tv_like_unit)
                                        ?.setVisibility(
                                            View.GONE
                                        )
                                }
                                else -> {}
                            }
                        }
                        // Starts transparent so the card does not flash before the posted
                        // visibility check decides.
                        cardView.alpha = 0f
                        // measure(0,0) asks for the unspecified size, so measuredHeight is the
                        // card's natural height; it is taken now and reused in the posted check.
                        cardView.measure(0,0)
                        val itemHeight: Int = cardView.measuredHeight
                        container?.addView(cardView)
                        val llContainerParent: LinearLayout? = holder.itemView.findViewById(R.id.ll_container_parent)
                    // wait for layout, then hide cards whose bottom falls below the visible area
                    llContainerParent?.post {
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_container)?.post {
                            cardView.post {
                                val parentTopPos: Int = llContainerParent.top
                                val itemTopPos: Int = container?.top ?: 0
                                val viewBottom: Int = cardView.top + itemHeight
                                val bottom: Int = topPosition + parentTopPos + itemTopPos + viewBottom
                                EasyBikeLog.debug("bottom ---> topPos = ${topPosition} parentTop = ${parentTopPos} containerTop = ${itemTopPos}  viewBottom = ${viewBottom} bottom=${bottom} nickName = ${creatorInfo.nickname}")
                                EasyBikeLog.debug("bottom ---> bottomPos = ${visibleBottom}")
                                if (bottom > visibleBottom) {
                                    cardView.alpha = 0f
                                    cardView.visibility = View.GONE
                                } else {
                                    cardView.alpha = 1f
                                    cardView.visibility = View.VISIBLE
                                }
                            }
                        }

                    }}

            // Sent on every full bind, with kolID as a JSON array of the non-empty userIds (e.g.
            // ["a","b"]) and the group subtitle.
            val ubtEvent = PetExposeEvent("miaowa_homepage", "miaowa_app_kol_promote_group_show")
            val hashMap = hashMapOf<String, String>()
            val kolIds = arrayListOf<String>()
            creatorGroupInfo.creatorList?.forEach {
                if(!TextUtils.isEmpty(it.userId)){
                    kolIds.add(it.userId ?: "")
                }
            }
            hashMap.put("kolID",  JSON.toJSONString(kolIds))
            hashMap.put("group_description", creatorGroupInfo.subTitle ?: "")
            PetUbt.trackExposeHash(ubtEvent, hashMap)
        }
    }

    /**
     * Any status other than FOLLOWED_STATUS, null included, gets the unfollowed look: activated
     * flags off, the icon shown and a bold label. Followed gets the flags on, the icon hidden and
     * a normal weight.
     */
    private fun updateFollowViews(cardView: View, followStatus: Int?) {
        if (followStatus != FOLLOWED_STATUS) {
            cardView.findViewById<LinearLayout?>(R.id.ll_follow)?.isActivated = false
            cardView.findViewById<ImageView?>(R.id.iv_follow)?.isActivated = false
            cardView.findViewById<ImageView>(R.id.iv_follow)?.visibility = View.VISIBLE
            cardView.findViewById<TextView>(R.id.tv_follow)?.isActivated = false
            cardView.findViewById<TextView>(R.id.tv_follow)?.text = "关注"

            cardView.findViewById<TextView>(R.id.tv_follow)?.setTypeface(null,Typeface.BOLD)
        } else {
            cardView.findViewById<LinearLayout?>(R.id.ll_follow)?.isActivated = true
            cardView.findViewById<ImageView?>(R.id.iv_follow)?.isActivated = true
            cardView.findViewById<ImageView?>(R.id.iv_follow)?.visibility = View.GONE
            cardView.findViewById<TextView>(R.id.tv_follow)?.isActivated = true
            cardView.findViewById<TextView>(R.id.tv_follow)?.text = "已关注"
            cardView.findViewById<TextView>(R.id.tv_follow)?.setTypeface(null,Typeface.NORMAL)
        }
    }

    /**
     * Only stores the value; cards already laid out are not re-checked until their row is bound
     * again.
     */
    fun setTopPosition(topPos: Int) {
        topPosition = topPos
    }

    /**
     * Same as setTopPosition: the new limit applies only to checks that run after this call.
     */
    fun setVisibleBottom(visibleBottom: Int) {
        this.visibleBottom = visibleBottom
    }

    /**
     * Passing null turns the follow action into a no-op, though the click event is still tracked.
     */
    fun setViewModel(viewModel : PetBlockRecCreatorViewModel?) {
        this.viewModel = viewModel
    }

    /**
     * Holds no cached views; every lookup is a findViewById during binding.
     */
    class ViewHolder( view : View) : RecyclerView.ViewHolder(view) {

    }


    companion object {
        /**
         * Pass as the payload to notifyItemChanged to refresh only the follow buttons without
         * rebuilding the cards.
         */
        const val FOLLOW_STATUS_PAYLOAD = "UPDATE_FOLLOW_STATUS"
        /**
         * The followStatus value treated as followed, both when drawing the button and when a
         * click is ignored.
         */
        const val FOLLOWED_STATUS = 20
    }
}
