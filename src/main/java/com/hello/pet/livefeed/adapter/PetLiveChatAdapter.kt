/*
 * Feeds a RecyclerView of live-room chat rows from the adapter's own copy of
 * BlockChatMessageItemData, and turns taps on a row into dialogs, shares, navigation, send retries
 * and tracking events. Callers change that list through the add, prepend, append, replace and
 * remove methods, and each one sends its own notify call; the RecyclerView reads the list back
 * through getItemViewType, onCreateViewHolder and onBindViewHolder. Gift rows and anchor-enter
 * rows are bound by their own holders. A ChatViewHolder binds itself unless it reports a block
 * type, and then the adapter builds the badge list and message text for the PetLiveTagTextView
 * itself. The mode fields and dataService are set by the owner and read when rows are created,
 * bound or clicked. giftMode and the TV styling are fixed into a holder when it is created, so
 * they should be set before rows appear.
 */
package com.hello.pet.livefeed.adapter

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.dataservice.IBlockDataService
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.dialog.PetFeedMomentDialog
import com.hello.pet.livefeed.dialog.PetShareDialog
import com.hello.pet.livefeed.fragment.block.msg.PendingMessage
import com.hello.pet.livefeed.fragment.block.msg.PendingMessageManager
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.model.MsgMediaInfo
import com.hello.pet.livefeed.repo.request.PetSponsorActivityInfoRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.widget.PetLiveTagTextView
import com.hello.pet.livefeed.widget.RecyclerviewAtViewPager2
import com.hello.pet.support.alert.wukong.WukongCatDialog
import com.hello.pet.support.alert.wukong.WukongShareDialog
import com.hello.pet.support.alert.wukong.model.DynamicShareData
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.service.land.LandServiceRegistry
import com.hello.pet.support.share.PetShareConfig
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.ImageUrls
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.utils.DateUtils2
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes
import com.cytavel.support.view.click.ViewAnimUtil
import com.cytavel.ui.widget.HMUIToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Date

class PetLiveChatAdapter(parentActivity: Activity?, messageList: List<BlockChatMessageItemData>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * The list passed to the constructor is copied into a new ArrayList, so later changes to the
     * caller's list are not seen here. The item objects themselves are shared, and several methods
     * below change their fields in place.
     */
    private val messages = ArrayList<BlockChatMessageItemData>().apply {
        messageList?.let {
            addAll(it)
        }
    }
    private var recyclerView: RecyclerviewAtViewPager2? = null
    private val mActivity=parentActivity
    private var shareDialog: PetShareDialog? = null
    /**
     * Copied into each gift holder when it is created, and also read on every nickname tap. A
     * holder made before a change keeps the old value.
     */
    private var giftMode: Boolean? = false
    /**
     * Only the value "TV_live_chat_type" changes behaviour, through isTvChatType.
     */
    private var chatType: String? = null
    /**
     * When true, picture taps open the share flow instead of the feed-moment dialog.
     */
    private var tvMode: Boolean? = false
    /**
     * Passed down the picture-tap path as the catHouseName argument.
     */
    private var sourceTag:String? = null
    /**
     * Used as the key when picking the PetRecTraceManager for click tracking and for the
     * feed-moment dialog.
     */
    private var adSource:String? = null
    fun isTvChatType(): Boolean {
        return chatType == "TV_live_chat_type"
    }

    fun setRecyclerView(recyclerView: RecyclerviewAtViewPager2?) {
        this.recyclerView=recyclerView
    }
    fun getRecyclerView():RecyclerviewAtViewPager2?=recyclerView
    fun setGiftMode(giftMode: Boolean?){
        this.giftMode=giftMode
    }
    fun getGiftMode(): Boolean? {
        return giftMode
    }
    private var dataService: IBlockDataService? = null
    fun setDataService(dataService: IBlockDataService?){
        this.dataService = dataService
    }
    fun getDataService(): IBlockDataService? {
        return dataService
    }

    fun removeAnchorEnterMessages() {
        // removeIf returns true only if at least one row matched, so no refresh is sent when there
        // was nothing to remove.
        if (messages.removeIf { it.isAnchorEnterMsg == true }) {
            notifyDataSetChanged()
        }
    }

    fun applyMediaUpdate(pendingMessage: PendingMessage?) {
        if (pendingMessage == null) {
            return
        }
        // The row is matched by uuid, so a pending message whose row has already been replaced or
        // removed is ignored.
        val index = messages.indexOfFirst { it.uuid == pendingMessage.uuid }
        if (index == -1) {
            return
        }
        val data = messages[index]
        // A new MsgMediaInfo replaces any old one, so fields that the pending message does not
        // carry are cleared, not merged.
        data.mediaInfo = MsgMediaInfo()
        data.mediaInfo?.url = pendingMessage.url
        data.mediaInfo?.type = pendingMessage.mediaType
        data.mediaInfo?.cover = pendingMessage.cover

        notifyDataSetChanged()
        // The scroll is posted 500 ms later, presumably so the refreshed layout exists before
        // scrolling. It does nothing if setRecyclerView was never called.
        getRecyclerView()?.postDelayed({ scrollToBottom() }, 500)
    }

    private fun scrollToBottom(){
        // With an empty list this asks for position -1.
        recyclerView?.scrollToPosition(itemCount -1)
    }

    fun addMessageAtTop(data: BlockChatMessageItemData?){
        data?.let {
            // Inserts before the last four rows, not at index 0. With 10 rows the new item goes to
            // index 6 and the last four move down. With 3 or fewer rows it goes to index 0.
            if(messages.size>=4){
                messages.add(messages.size - 4,data)
            }else{
                messages.add(0,data)
            }
            notifyDataSetChanged()
        }
    }

    fun replaceMessages(list:List<BlockChatMessageItemData>?){
        messages.clear()
        list?.let {
            messages.addAll(it)
        }
        notifyDataSetChanged()
    }

    fun prependMessages(list: List<BlockChatMessageItemData>?){
        // A null list inserts nothing and reports a zero-length range at position 0.
        messages.addAll(0,list ?: ArrayList())
        notifyItemRangeInserted(0,list?.size ?: 0)
    }

    fun appendMessages(list: List<BlockChatMessageItemData>?,replaceLast:Boolean?){ // replaceLast 为 true 时替换最后一行
        // replaceLast expects at least one row, because removeLast on an empty list throws
        // NoSuchElementException.
        if(replaceLast == true)
            messages.removeLast()
        // Read after the optional removal, so the inserted range starts where the removed row used
        // to be.
        val insertStart = messages.size
        messages.addAll(list ?: ArrayList())
        if(replaceLast != true)
            notifyItemRangeInserted(insertStart,list?.size ?: 0)
        else {
            // A full refresh is used here because the old last row was removed and a range insert
            // would not report that removal.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        when(viewType) {
            // The view type numbers match getItemViewType. Type 2 has no branch here, so it goes
            // to ChatViewHolder together with type 1.
            12 -> {
                // 礼物消息
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.pet_live_chat_item_message_gift_layout,null)
                val holder = LiveChatGiftViewHolder(view)
                holder.liveRoomFlag = giftMode
                return holder
            }
            101 -> {
                // 主播进房消息
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.pet_live_chat_welcome_item_message_layout, null, false)
                return LiveChatAnchorEnterMsgViewHolder(view)
            }
        }
        val v = LayoutInflater.from(parent.context).inflate(R.layout.pet_live_chat_item_message_layout,null)
        // The TV background and line height are set once when the view is inflated. A holder
        // created before setChatType keeps the default look.
        if (isTvChatType()) {
            val tvMsgTag = v.findViewById<PetLiveTagTextView>(R.id.tv_msg)
            tvMsgTag?.background = ResourcesCompat.getDrawable(v.context.resources, R.drawable.pet_live_message_black_all_radiu_12_text_bg,null)
            tvMsgTag?.setLineHeight(DpUtils.dp2px(20f))
        }

        return ChatViewHolder(v,viewType)
    }

    override fun getItemViewType(position: Int): Int {
        val message = messages[position]
        // The order of checks matters. A businessType 10 row with a liveRoomId is an anchor-enter
        // row (101) even if its messageType is 15, which would otherwise make it a gift row (12).
        if (message?.businessType == 10 && !TextUtils.isEmpty(message?.liveRoomId)) {
            return 101
        }
        if (message?.messageType == 13) {
            return 2
        }
        if(message?.messageType == 15) {
            return 12
        }
        if (message?.messageType == 17) {
            return 101
        }
        return 1
    }

    private fun formatCount(count: Int?): String {
        // The "0.#" pattern with RoundingMode.DOWN keeps at most one decimal and truncates. For
        // example, 1590 becomes 1.59 and then "1.5K", 12345 becomes 1.2345 and then "1.2W", and
        // 999 stays "999". Negative values take the first branch unchanged, and null gives "0".
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.DOWN
        count?.let {
            return if (it < 1000) {
                it.toString()
            } else if (it < 10000) {
                val k = it / 1000.0
                "${df.format(k)}K"
            } else {
                val w = it / 10000.0
                "${df.format(w)}W"
            }
        }
        return "0"
    }
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Guards against a position that the list no longer has, for example after the list shrank
        // and before the layout caught up.
        if (position >= messages.size) {
            return;
        }

        val message = messages.get(position)
        when(holder){
            is ChatViewHolder -> {
                // A ChatViewHolder that is not a block type binds itself and stops here. Only
                // block-type chat rows fall through to the binding code below.
                if(!holder.isBlockType()){
                    holder.bindData(message)
                    return
                }
            }
            is LiveChatGiftViewHolder -> {
                holder.bindData(message)
                return
            }
            is LiveChatAnchorEnterMsgViewHolder -> {
                holder.bindAnchorEnterMessage(message)
                return
            }
        }
        EasyBikeLog.debug("聊天信息","用户--${message?.nickname}---内容；${message?.message}---${message?.feedCount}----${message?.feedCatFullCount}----${message?.achivementCycle}")

        // These are parallel lists: each badge text in contents has the drawable at the same index
        // in contentICons.
        val contents = mutableListOf<String>()
        val contentICons = mutableListOf<Int>()

        if (ThreadUtils.isNotEmpty(message?.catName) && ThreadUtils.isNotEmpty(message?.catPictureUrl)) {
            // The badge set depends on the cat data. If the message has both a cat name and a cat
            // picture, and achivementCycle and feedCatFullCount are both positive, the badges are
            // just the calendar count and the cat name. Otherwise each positive counter is added
            // in the order calendar, food, cat, and then the cat name. For example, cycle 0,
            // feedCount 1500 and fullCount 3 give ["1.5K", "3", name].
            if ((message?.achivementCycle ?: 0) <= 0
                ||
                (message?.feedCatFullCount ?: 0) <= 0
            ) {
                if ((message?.achivementCycle ?: 0) > 0) {
                    contents.add(formatCount(message?.achivementCycle))
                    contentICons.add(R.drawable.pet_live_chat_calendar_icon)
                }
                if ((message?.feedCount ?: 0) > 0) {
                    contents.add(formatCount(message?.feedCount))
                    contentICons.add(R.drawable.pet_live_chat_food_icon)
                }
                if ((message?.feedCatFullCount ?: 0) > 0) {
                    contents.add(formatCount(message?.feedCatFullCount))
                    contentICons.add(R.drawable.pet_live_chat_cat_icon)
                }
                contents.add(message.catName ?: "")
                contentICons.add(R.drawable.pet_live_nameplate_r_icon)
            } else {
                contents.add(formatCount(message?.achivementCycle))
                contentICons.add(R.drawable.pet_live_chat_calendar_icon)
                contents.add(message.catName ?: "")
                contentICons.add(R.drawable.pet_live_nameplate_r_icon)
            }
        } else {
            // Without a cat name and picture, only the positive counters are added and there is no
            // nameplate entry.
            if ((message?.achivementCycle ?: 0) > 0) {
                contents.add(formatCount(message?.achivementCycle))
                contentICons.add(R.drawable.pet_live_chat_calendar_icon)
            }
            if ((message?.feedCount ?: 0) > 0) {
                contents.add(formatCount(message?.feedCount))
                contentICons.add(R.drawable.pet_live_chat_food_icon)
            }
            if ((message?.feedCatFullCount ?: 0) > 0) {
                contents.add(formatCount(message?.feedCatFullCount))
                contentICons.add(R.drawable.pet_live_chat_cat_icon)
            }
        }

        val contentMsg:String?

        if(message?.messageType == 1){ // 投喂消息
            if(TextUtils.isEmpty(message.message)){
                contentMsg = " 投喂了${message.feedQuantity/10}次猫粮(约10克)"
            }else{
                contentMsg = " ${message.message}"
            }
        }else{
            contentMsg = " ${message?.message ?: ""}"
        }
        var imgPath = message?.imgPath
        // A video (type 2) shows its cover and an image (type 1) shows its url. The row's own
        // imgPath stays in place when that field is empty or when the type is anything else.
        if(message?.mediaInfo != null){
            if (message.mediaInfo!!.type == 2) {
                if(ThreadUtils.isNotEmpty(message.mediaInfo!!.cover))
                    imgPath = message.mediaInfo!!.cover
            }else if (message.mediaInfo!!.type == 1) {
                if(ThreadUtils.isNotEmpty(message.mediaInfo!!.url))
                    imgPath = message.mediaInfo!!.url
            }
        }
        val tagTextView = holder.itemView.findViewById<PetLiveTagTextView>(R.id.tv_msg)
        tagTextView?.parentActivity = mActivity
        tagTextView?.setBelongModuleType(getChatType())
        val nameplateImage = message?.pendantNameplate?.nameplateImage

        // Only the first one or two badge texts are shown, and only one when the user has a
        // nameplate image. From ["1.5K", "3", name], two texts means the cat name is dropped. The
        // icon list is passed in full, not cut to the same length.
        val contentItem: MutableList<String> = if (!TextUtils.isEmpty(nameplateImage)) {
            contents.take(1).toMutableList()
        } else {
            contents.take(2).toMutableList()
        }
        tagTextView?.setContentAndTag(message, contentItem, "${message?.nickname ?: ""}:",contentMsg, imgPath ?: "",contentICons, message?.userId)
        // Rows that belong to a live room (liveRoomId not empty) use the TV background, and all
        // other rows use the standard one.
        if (!TextUtils.isEmpty(message?.liveRoomId)) {
            tagTextView?.setBackgroundResource(R.drawable.pet_tv_live_message_black_all_radiu_bg)
        } else {
            tagTextView?.setBackgroundResource(R.drawable.pet_live_message_black_all_radiu_bg)
        }
        tagTextView?.setBlockRoomData(message)
        // A new listener is set on every bind, so a recycled view always acts on the message at
        // its current position. The listener captures message and holder from this bind.
        tagTextView?.setTagClickListener { data, index ->

            if (LandServiceRegistry.isForbidOperate() == true) {
                return@setTagClickListener
            }

            val currentOrientation = tagTextView.context?.resources?.configuration?.orientation
            if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                return@setTagClickListener
            }
            // The numbered indexes mean: 5 retries a send, 3 is the picture, 4 is the nickname, 6
            // is the sponsor, and 7 is the wish. Any other index falls through to the honor card
            // at the end.
            ViewAnimUtil.throttleClick {
                if (index == 5) {
                    // 重试发送
                    PendingMessageManager.instance.retrySend(data.uuid ?: "")
                    return@throttleClick
                }

                if (index == 3) {
                    // 点击图片
                    if (isTvChatType()) {
                        // Only for the TV chat type, a missing catHouseId on the tapped data is
                        // filled from liveRoomId, or "" if that is null. This changes the message
                        // object in place.
                        if (TextUtils.isEmpty(data?.catHouseId)) {
                            data?.catHouseId = data?.liveRoomId ?: ""
                        }
                    }
                    PetRecTraceManager.getRecTraceManager(adSource)?.chatPictureTrackClick(message?.id.toString(), message?.userId.toString(),message?.catHouseId)
                    // sourceTag is passed as the cat house name. That name is later written onto
                    // the message in openFeedMoment, or used to build the share data in
                    // shareCatHouse.
                    onPictureIconClick(mActivity, message, sourceTag)
                    return@throttleClick
                } else if (index == 4) {
                    // 点击用户昵称
                    if (giftMode == true) {
                        showToast(mActivity,"当前正在直播，暂不支持进入其他页面哦")
                        return@throttleClick
                    }
                    PetRecTraceManager.getRecTraceManager(adSource)?.chatNickNameTrackClick(message?.id.toString(), message?.userId.toString())
                    RouterBuilder.with(tagTextView.context).url(
                        PetRoutes.buildUrl(
                            "/pet/minePage",
                            hashMapOf("userId" to message?.userId))
                    ).start()
                    return@throttleClick
                } else if (index == 6) {
                    // 品牌赞助
                    PetUbt.trackClickHash(PetClickEvent("miaowa_app_liveroom_brand_message_cli", "miaowa_homepage"),
                        hashMapOf("brandName" to (data.sponsorInfo?.sponsorName ?: ""), "activityId" to (data.sponsorInfo?.activityId ?: ""),"type" to if(isTvChatType())"1" else "0"))
                    // The request runs in the background. Both callbacks run on the main thread,
                    // and each checks first that the row's context is still usable before showing
                    // anything.
                    fetchSponsorActivityUrl(data.sponsorInfo?.activityId, data.sponsorInfo?.sceneType, onSuccess = {
                        if (!isContextGone(tagTextView.context)) {
                            // On success the returned action URL, which may be null, is handed to
                            // ActivityUtils.showToast.
                            ActivityUtils.showToast(tagTextView.context, it)
                        }
                    }, onError = {
                        if (!isContextGone(tagTextView.context)) {
                            HMUIToast.toast(holder.itemView.context, it)
                        }
                    })
                    return@throttleClick
                } else if (index == 7) {
                    // 点击心愿
                    ActivityUtils.showToast(tagTextView.context, data.actionUrl)
                    PetUbt.trackClickHash(PetClickEvent("miaowa_app_home_wishes_message_cli", "miaowa_homepage"),
                        hashMapOf("wishID" to (data.wishOrderId ?: "")))
                    return@throttleClick
                }

                // Every tap index not handled above lands here: it is tracked, opens the honor
                // card and sends the honor-description event.
                PetRecTraceManager.getRecTraceManager(adSource)?.chatHonorTrackClick(message?.id.toString(), message?.userId.toString())
                showMessageCard(mActivity,message)
                trackHonorDescClick(message?.catHouseId)
            }
        }
    }
    override fun getItemCount() = messages.size

    private fun isContextGone(context: Context?): Boolean {
        // A null context counts as gone. An Activity counts as gone while finishing or after it is
        // destroyed. Any other Context type counts as alive and is not unwrapped.
        if (context == null) {
            return true
        }
        if (context is Activity) {
            return context.isFinishing || context.isDestroyed
        }
        return false
    }

    private val scope  = ComponentScope()
    private val feedService: PetLiveFeedService = PetLiveFeedServiceProvider.getService()
    private fun fetchSponsorActivityUrl(activityId: String?, sceneType: Int?, onSuccess: (String?) -> Unit, onError: (String) -> Unit) {
        // The network call runs on Dispatchers.IO, and the result is handed back on
        // Dispatchers.Main, so both callbacks may touch views.
        scope.launch(Dispatchers.IO) {
            val request = PetSponsorActivityInfoRequest().apply {
                // A null sceneType is sent as 1.
                this.sceneType = sceneType ?: 1
                this.activityId = activityId
            }

            val result = feedService.fetchPetSponsorActivityInfo(request).awaitHiResponse()

            withContext(Dispatchers.Main) {
                if (result.isSuccess) {
                    onSuccess.invoke(result.data?.actionUrl)
                } else {
                    // A failure with a null msg calls neither callback, so the tap shows nothing.
                    result.msg?.let { onError.invoke(it) }
                }
            }
        }
    }

    private fun onPictureIconClick(parentActivity: Activity?, data: BlockChatMessageItemData?, catHouseName:String?) {
        EasyBikeLog.debug("message", "clickPictureIcon = ${data?.id}")
        try {
            if (data != null) {
                // A video whose url has not loaded yet needs the message detail first. Images, and
                // videos that already have a url, open at once. If dataService is null, the detail
                // request is skipped and nothing opens.
                if (data.mediaInfo != null && data.mediaInfo!!.type == 2 && data.mediaInfo!!.url.isNullOrEmpty()) {
                    dataService?.fetchMessageDetail(data.id) { state, message ->
                        if (state == PetLoadingState.SUCCESS) {
                            message?.let {
                                // The fetched media info replaces the row's own media info, so the
                                // next tap on this row opens directly without fetching again.
                                data.mediaInfo = it.mediaInfo
                                if (ThreadUtils.isNotEmpty(data.mediaInfo?.url)) {
                                    openFeedMoment(parentActivity, data, catHouseName)
                                } else {
                                    // A successful fetch that still has no url shows a wait toast.
                                    // A successful fetch with a null message does nothing at all.
                                    showToast(parentActivity,"喵 喵 主人稍等～")
                                }
                            }
                        } else {
                            showToast(parentActivity,"喵 喵 主人稍等～")
                        }
                    }
                } else {
                    openFeedMoment(parentActivity, data, catHouseName)
                }
            }
        } catch (e: Exception) {
        }
    }

    private fun showToast(parentActivity: Activity?,txt:String?) {
        // The toast uses the application context, and only while the activity has not been
        // destroyed.
        if (!ActivityUtils.isDestroyed(parentActivity)) {
            Toast.makeText(parentActivity?.applicationContext, txt, Toast.LENGTH_SHORT).show()
        }
    }
    fun setChatType(chatType: String?) {
        this.chatType = chatType
    }
    fun getChatType(): String? {
        return chatType
    }

    fun setTvMode(tvMode: Boolean?) {
        this.tvMode = tvMode
    }
    fun getTvMode():Boolean? {
        return this.tvMode
    }
    fun getSourceTag():String?{return sourceTag}
    fun setSourceTag(tag:String?){
        this.sourceTag = tag
    }

    fun getAdSource():String? {
        return adSource
    }

    fun setAdSource(source:String?){
        this.adSource = source
    }

    private fun openFeedMoment(parentActivity: Activity?, data: BlockChatMessageItemData?, catHouseName:String?) {
        // In TV mode a picture tap goes to the share flow and never opens the feed-moment dialog.
        if (tvMode == true) {
            shareCatHouse(parentActivity,data, catHouseName)
            return
        }
        try {
            parentActivity?.let {
                if (ActivityUtils.isDestroyed(it))
                    return
                data?.let {
                    // Changes the shared message object, so later binds and shares of this row see
                    // the new catHouseName.
                    it.catHouseName = catHouseName
                }
                PetFeedMomentDialog(WeakReference(parentActivity), data).apply {
                    setAdSource(this@PetLiveChatAdapter.adSource)
                    // The activity must be an AppCompatActivity. Otherwise the cast throws, the
                    // catch below drops the exception, and no dialog is shown.
                    show((parentActivity as AppCompatActivity).supportFragmentManager)
                }
            }
        } catch (e: Exception) {
        }
    }

    fun shareCatHouse(parentActivity: Activity?, data: BlockChatMessageItemData?, catHouseName:String?) {
        if (parentActivity == null) {
            return
        }

        data?.let {
            val dynamicShareData = DynamicShareData().apply {
                // The default share data describes a cat house. desc reads this.catHouseName,
                // which is set two lines above, so the fallback "街猫" also shows up in desc.
                shareUrl = PetShareConfig.getInstance().getConfig("domainFormat")
                shareType = "3"
                blockType = "1"
                businessId = it.catHouseId
                this.catHouseName = catHouseName ?: "街猫"
                shareUserId = PetUiUtils.getCachedMiaowaId(parentActivity).toString()
                catHouseId = it.catHouseId
                title = PetShareConfig.getInstance().getDefaultTitle()
                desc = "猫屋名字：${this.catHouseName}"
            }
            // A row with a liveRoomId overrides the share data with screening-room values taken
            // from the message itself, not from the catHouseName argument.
            if (!TextUtils.isEmpty(it.liveRoomId)) {
                dynamicShareData.apply {
                    desc = "放映厅名字：${it.catHouseName}"
                    shareType = "3"
                    blockType = "7"
                    this.catHouseName = it.catHouseName ?: "街猫"
                    catHouseId = it.catHouseId ?: ""
                }
            }
            // 生成分享图片地址
            val imgUrl = ImageUrls.buildImageUrl(it.imgPath, 864, 492)
            dynamicShareData.imgPath = imgUrl
            dynamicShareData.fromPageId = "pages-cathouse-living-living"
            dynamicShareData.messageId = it.id
            // The mini-program type is "0" only when the gateway environment is exactly "pro", and
            // "2" in every other environment.
            dynamicShareData.miniProgramType = if(GatewayEnvironment.getInstance().environment == "pro") "0" else "2"
            dynamicShareData.shareSwitchType = PetShareConfig.getInstance().getShareSwitchType()
            dynamicShareData.mainSubtitleSwitch = PetShareConfig.getInstance().getMainSubtitleSwitch()
            EasyBikeLog.debug("live", "点击分享视频--${JSON.toJSONString(it.mediaInfo)}")
            // 上报点击事件
            PetUbt.trackClickHash(PetClickEvent("app_miaowa_mp_live_recom_comment_screenshot_cli", "miaowa_mp_live"), hashMapOf(
                "type" to "${it.mediaInfo?.type}",
                "rec_trace_id" to (PetRecTraceManager.getRecTraceManager(adSource)?.traceId ?: "")
            ))
            // Changes the message in place, so a plain image row gets media type 1 with url set to
            // imgPath, and a later share of it takes the dialog branch below.
            if (it.mediaInfo == null) { // 他就是一个图片,补充一下结构再分享
                it.mediaInfo = MsgMediaInfo()
                it.mediaInfo!!.type = 1
                it.mediaInfo!!.url = it.imgPath
            }
            // Image and video rows use PetShareDialog. Any previous dialog is dismissed first, so
            // at most one stays referenced by shareDialog. Any other media type goes to the Wukong
            // share dialog built from a parameter map.
            if (it.mediaInfo?.type == 2 || it.mediaInfo?.type == 1) {
                if (TextUtils.isEmpty(it.liveRoomId)) {
                    it.catHouseName = catHouseName
                }
                shareDialog?.dismiss()
                shareDialog = PetShareDialog(parentActivity, it, dynamicShareData)
                shareDialog?.show()
            } else {
                // 悟空分享参数
                val shareMap = hashMapOf<String ,Any?>(
                    "message" to it.message,
                    "nickname" to it.nickname,
                    "avatar" to it.avatar,
                    "imgPath" to imgUrl,
                    "catHouseId" to it.catHouseId,
                    "catHouseName" to catHouseName)
                if(!TextUtils.isEmpty(it.createTime)){
                    // createTime is read as epoch milliseconds. Text that is not a number makes
                    // toLong throw here.
                    shareMap["createTimeStr"] =  DateUtils2.formatDate(Date(it.createTime!!.toLong()), "yyyy-MM-dd HH:mm:ss")
                }
                // putAll runs last, so a key that also appears in the share-data map replaces the
                // value set above.
                shareMap.putAll(dynamicShareData.toHashMap())
                val wukongDialog = WukongShareDialog(parentActivity,shareMap)
                wukongDialog.show()
            }
        }
    }

    private fun showMessageCard(parentActivity: Activity?, data: BlockChatMessageItemData?) {
        if (parentActivity == null) {
            return
        }
        data?.let {
            // 弹出卡片
            val trackData = hashMapOf(
                "id" to it.id,
                "achivementCycle" to formatCount(it.achivementCycle),
                "feedCountDesc" to formatCount(it.feedCount),
                "accurateFeedCount" to it.feedCount,
                "feedCatFullCount" to formatCount(it.feedCatFullCount),
                "catName" to it.catName,
                "catPictureUrl" to it.catPictureUrl,
                "intimacyLevelUrl" to it.intimacyLevelUrl,
                "intimacyLevelNum" to it.intimacyLevelNum,
                "catAvatar" to it.catAvatar,
                "catArchiveId" to it.catArchiveId,
                "userId" to it.userId,
                "source" to 0,
                "certifiedSource" to 2,
                "avatar" to it.avatar,
                "pendantNameplate" to it.pendantNameplate?.toMap()

            )
            WukongCatDialog(parentActivity, trackData).show()
        }
    }

    // 埋点：点击荣誉描述
    private fun trackHonorDescClick(catHouseId: String?) {
        val event = ClickButtonEvent("miaowa", "miaowa_mp_live", "miaowa_mp_live_honor_description_cli")
        // A null catHouseId is reported as an empty string.
        event.putBusinessInfo("cat_house_id", catHouseId ?: "")
        UbtTracker.getInstance().track(event)
    }
}
