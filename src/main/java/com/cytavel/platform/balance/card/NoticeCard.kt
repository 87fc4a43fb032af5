/*
 * Shows guide messages as a single Lego card row that scrolls them in a MarqueeView. onDataRefresh
 * parses guideMessages from the card data into guideMsgList and sets count to 1 or 0, which
 * getItemCount reports, so an empty list removes the row. onBindViewHolder feeds the message texts
 * to the marquee and wires link-icon visibility and clicks for each message. Exposure and clicks
 * are tracked with the fromPage extra read in onCreate. The marquee is kept in marqueeTv so that
 * refresh and onDestroy can release it.
 */
package com.cytavel.platform.balance.card

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.hello.pet.R
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.platform.balance.model.response.GuideMessage
import com.cytavel.platform.balance.ubt.BalanceMainUbtTrack
import com.cytavel.platform.balance.view.MarqueeView
import com.cytavel.publicbundle.util.DensityUtil2

class NoticeCard : SimpleCard() {

    /**
     * Either 0 or 1, because the card renders at most one row holding all messages.
     */
    private var count = 0
    private var marqueeTv: MarqueeView? = null
    private var guideMsgList: List<GuideMessage>? = null

    private var fromPage: String? = null

    override fun getItemCount(): Int {
        return count
    }

    override fun layout(): LayoutModel {
        return LayoutModel(LayoutType.SIMPLE)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val viewGroup = View.inflate(context, R.layout.pb_card_notice, null)
        context?.let {
            val contentLayer = viewGroup.findViewById<View>(R.id.contentLayer)
            val layoutParams = contentLayer.layoutParams as RelativeLayout.LayoutParams
            val x24 = DensityUtil2.dpToPx(it, 24f)
            val x16 = DensityUtil2.dpToPx(it, 16f)
            // The top margin is 24dp only when the card key is LEGO_ALPHAPAY_BALANCE_MESSAGE and
            // 16dp otherwise. The sides stay 24dp and the bottom 16dp.
            val topPadding = DensityUtil2.dpToPx(it, if (key != "LEGO_ALPHAPAY_BALANCE_MESSAGE") 16f else 24f)
            layoutParams.setMargins(x24, topPadding, x24, x16)
            contentLayer.layoutParams = layoutParams
        }
        return SimpleViewHolder(viewGroup)
    }

    override fun onCreate() {
        super.onCreate()
        fromPage = getExtra("fromPage") as? String
    }

    override fun onDataRefresh(newData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(newData, legoDataSource)
        val data = newData as? Map<*, *>
        // A parse exception is caught and yields null. Entries whose message is null or empty are
        // dropped, so a list of only blank messages ends up empty.
        guideMsgList = data?.get("guideMessages")?.let { notNullList ->
            try {
                gs.fromJson<List<GuideMessage>>(
                    gs.toJson(notNullList),
                    object : TypeToken<List<GuideMessage>>() {}.type
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }?.filter {
            !it.message.isNullOrEmpty()
        }
        // With no usable messages the row count drops to 0, and any running marquee is released
        // before show() is called.
        if (guideMsgList.isNullOrEmpty()) {
            count = 0
            marqueeTv?.release()
        } else {
            count = 1
        }

        show()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        guideMsgList?.let { BalanceMainUbtTrack.noticeCardExpose(fromPage, it) }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        marqueeTv = holder.itemView.findViewById(R.id.notice_marquee_tv)
        val linkIv = holder.itemView.findViewById<ImageView>(R.id.notice_link_iv)
        // If a bind arrives with no messages, the row is hidden and the marquee is stopped instead
        // of scrolling stale text.
        if (guideMsgList == null || guideMsgList?.isEmpty() == true) {
            marqueeTv?.release()
            holder.itemView.visibility = View.GONE
            return
        }

        holder.itemView.visibility = View.VISIBLE
        val noticeMsgList = guideMsgList?.map { it.message }

        marqueeTv?.setDataAndScroll(noticeMsgList, object : MarqueeView.MarqueeViewListener {
            override fun onItemShow(position: Int) {
                // Positions come from the marquee and are checked against the current list, which
                // a later refresh may have replaced.
                if (guideMsgList == null || position >= guideMsgList?.size ?: 0 || position < 0) {
                    return
                }
                val guideMessage = guideMsgList?.get(position)
                if (guideMessage?.messageUrl?.isNotEmpty() == true) {
                    linkIv.visibility = View.VISIBLE
                } else {
                    linkIv.visibility = View.GONE
                }
            }

            override fun onItemClick(position: Int) {
                if (guideMsgList == null || position >= guideMsgList?.size ?: 0 || position < 0) {
                    return
                }
                val guideMessage = guideMsgList?.get(position)
                val jumpUrl = guideMessage?.messageUrl
                // Navigation and click tracking happen only for messages with a non-empty
                // messageUrl; other messages do nothing when clicked.
                if (guideMessage != null && jumpUrl?.isNotEmpty() == true) {
                    context?.let { context ->
                        AllPayConfigHolder.config?.routeCallback?.route(context, guideMessage.messageUrl!!)
                    }
                    BalanceMainUbtTrack.noticeCardClick(fromPage, guideMsgList!!, guideMessage, position)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing and nulling the view drops the card's reference, so the marquee is not kept
        // after the card is destroyed.
        marqueeTv?.release()
        marqueeTv = null
    }
}
