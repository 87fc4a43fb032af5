/*
 * Shows a list of cat houses, each with an avatar, a name, a marker for the current house and a
 * subscribe control. Binding highlights the row whose id equals `currentHouseId` and hides the
 * control for houses already subscribed. Tapping subscribe sends the request on the IO dispatcher.
 * On success it switches to the main thread, marks the item subscribed, plays the animation, sends
 * a local broadcast and shows a toast. Each tap that is not blocked by a running animation also
 * records a click event. `appendHouses` grows `dataList` in place.
 */
package com.hello.pet.livefeed.adapter

import android.graphics.Color
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.model.PetLiveTvLookHistoryHouseInfo
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.CatHouseSubscribeRequest
import com.hello.pet.livefeed.repo.service.PetLiveFeedService
import com.hello.pet.livefeed.widget.PetLiveTvSubscriptionView
import com.hello.pet.support.scope.ComponentScope
import com.hello.pet.support.servicemanager.checkResponseSuccess
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.utils.DensityUtils
import com.hello.pet.support.utils.ImageUrls
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.ads.utils.DpUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.widget.HMUIToast
import com.makeramen.roundedimageview.RoundedImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * `dataList` is changed in place, both by `appendHouses` and by the `isSubscribe` flag set after a
 * subscribe. A caller holding the same list instance sees these changes.
 */
class PetMoviesHouseListAdapter(
    private var blockRoomData: BlockRoomData? = null,
    private var currentHouseId: String? = null,
    private var dataList: MutableList<PetLiveTvLookHistoryHouseInfo>
) : RecyclerView.Adapter<PetMoviesHouseListAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var avatarView: RoundedImageView? = itemView.findViewById(R.id.riv_avatar)
        var nickNameView: TextView? = itemView.findViewById(R.id.tv_nick_name)
        var subscribeView: PetLiveTvSubscriptionView? = itemView.findViewById(R.id.subscribe_view)
        var currentTagView: TextView? = itemView.findViewById(R.id.tv_current)
    }

    /**
     * Subscribe requests from every row are launched in this one scope.
     */
    private var viewScope = ComponentScope()
    private val liveFeedService: PetLiveFeedService =
        PetLiveFeedServiceProvider.getService()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.pet_movies_house_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val houseItem = dataList[position]
        //头像
        Glide.with(holder.itemView.context)
            .load(
                ImageUrls.buildImageUrl(
                    url = houseItem?.catHouseAvatar ?: "", width = 100, height = 100
                )
            ).dontAnimate().into(holder.avatarView!!)
        holder.avatarView?.apply {
            // Both branches set the border width and the tag visibility because recycled holders
            // keep their earlier state. A holder that was highlighted and is then rebound to
            // another house gets width 0, which hides the border even though its colour is left as
            // it was.
            if (currentHouseId == houseItem?.catHouseId) {
                borderWidth = DpUtils.dp2px(1f).toFloat()
                borderColor = Color.parseColor("#FFCE0C")
                holder.currentTagView?.isVisible = true
            } else {
                borderWidth = 0f
                holder.currentTagView?.isVisible = false
            }
        }
        //昵称
        holder.nickNameView?.text = houseItem?.catHouseName ?: ""
        //是否订阅
        if (houseItem?.isSubscribe == true) {
            holder.subscribeView?.isVisible = false
        } else {
            holder.subscribeView?.initSubscribeView()
            holder.subscribeView?.isVisible = true
        }
        //订阅回调
        holder.subscribeView?.setDebouncedClickListener { view ->
            if (holder.subscribeView?.animatorIsRunning() == true) {
                return@setDebouncedClickListener
            }
            viewScope.launch(Dispatchers.IO) {
                val response =
                    liveFeedService.fetchCatHouseSubscribe(CatHouseSubscribeRequest().apply {
                        cathouseid = houseItem?.catHouseId ?: ""
                    }).awaitHiResponse()
                // Success needs both `checkResponseSuccess` and `data` not equal to 0. Any other
                // result does nothing: no message is shown and the item stays unsubscribed.
                if (response.checkResponseSuccess() && response.data != 0) {
                    withContext(Dispatchers.Main) {
                        // Setting the flag on the model means a later rebind hides the control for
                        // this house.
                        houseItem?.isSubscribe = true
                        holder.subscribeView?.showSubscribeAnimation()
                        //发送订阅成功通知
                        val intent =
                            Intent("PET_LIVE_TV_CURRENT_HOUSE_SUBSCRIBE")
                        intent.putExtra(
                            "PET_LIVE_TV_CAT_HOUSE_ID_KEY",
                            houseItem?.catHouseId ?: ""
                        )
                        // Sent with action `PET_LIVE_TV_CURRENT_HOUSE_SUBSCRIBE` and the house id
                        // under `PET_LIVE_TV_CAT_HOUSE_ID_KEY`. The id is an empty string if
                        // `catHouseId` is null.
                        LocalBroadcastManager.getInstance(view.context).sendBroadcast(intent)
                        HMUIToast.toast(
                            view.context, view.context.getString(R.string.subscribe_success)
                        )
                    }
                }
            }
            //埋点
            var tvDetailUbtInfo = blockRoomData?.tvDetail?.ubtInfo
            // This runs right after the launch, without waiting for the response. It writes "1"
            // into the shared `ubtInfo` object, and that value is then sent again as "scene".
            tvDetailUbtInfo?.reserved3 = "1"
            PetUbt.trackClickHash(
                event = PetClickEvent(
                    eventButton = "miaowa_app_tvdetail_subscribe_cli",
                    sourceTag = "miaowa_app_tvdetail"
                ),
                params = HashMap<String, String>().apply {
                    // If `tvDetail` or `ubtInfo` is null, the params hold only "scene" with an
                    // empty value.
                    putAll(tvDetailUbtInfo?.toParamMap() ?: HashMap())
                    put("scene", tvDetailUbtInfo?.reserved3 ?: "")
                })
        }
        holder.subscribeView?.setTextPadding(DensityUtils.dpToPx(8), DensityUtils.dpToPx(6))
    }

    /**
     * Appends after the current end and notifies only the new range. For example, 5 existing items
     * plus 3 new ones gives an insert at position 5 with count 3. An empty list notifies a range
     * of 0.
     */
    fun appendHouses(data: List<PetLiveTvLookHistoryHouseInfo>) {
        val positionStart = dataList.size
        dataList.addAll(data)
        notifyItemRangeInserted(positionStart, data.size)
    }

}
