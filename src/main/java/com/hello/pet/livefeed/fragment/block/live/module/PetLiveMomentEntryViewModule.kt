/*
 * Builds a row of tappable entry tags from a room's center banner list and decides when that row
 * must be rebuilt. Notifications of type "refresh_subscribe_view_data" that carry a BlockRoomData
 * go from onReceiveNotifyData to setEntryView. setEntryView clears the row, inflates one item per
 * banner, loads the item's icons, wires its tap handler and logs an expose event. A tap branches
 * on the banner type: some types queue a dialog with PetDialogManager, which shows it later
 * through callbacks, and others show a dialog directly or open an action URL. The flags
 * isLoadEntryView and isLoadFirstPosition carry state between notifications, and mHouseInfoDialog
 * is kept so onDestroyView can dismiss it.
 */
package com.hello.pet.livefeed.fragment.block.live.module

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.base.module.IPetFlowContext
import com.hello.pet.livefeed.base.module.PetBaseViewModule
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.dataservice.model.CenterBanner
import com.hello.pet.livefeed.dialog.PetHouseInfoDialog
import com.hello.pet.livefeed.dialog.PetMomentDialog
import com.hello.pet.livefeed.dialog.PetWishListDialog
import com.hello.pet.support.dialogManager.PetDialogCallBack
import com.hello.pet.support.dialogManager.PetDialogItem
import com.hello.pet.support.dialogManager.PetDialogManager
import com.hello.pet.support.dialogManager.PetDialogModeType
import com.hello.pet.support.dialogManager.PetDialogPolicy
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.OnBoardingUtils
import com.hello.pet.support.utils.setDebouncedClickListener
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.pet.AniHolder
import com.cytavel.pet.model.AniCommandBuilder

class PetLiveMomentEntryViewModule(container:ViewGroup,iPetFlowView: IPetFlowContext) : PetBaseViewModule(container, iPetFlowView) {
    /**
     * Set in onViewCreated and null before that, so every ?. call on it does nothing until then;
     * its child count is what tells the notify logic whether the row has been built.
     */
    private var llEntry: LinearLayout? = null
    /**
     * Set true after a build. On a resume notification it is cleared, and the row is rebuilt only
     * at position 0. A later resume, with the flag false, rebuilds at any position, because
     * setEntryView never sets it back.
     */
    private var isLoadEntryView = false
    /**
     * Once true, the position-0 first build that uses liteInfo banners is never run again for this
     * module, even if the row is still empty.
     */
    private var isLoadFirstPosition = false

    /**
     * Holds the house-info dialog from the latest type 5 tap, and each such tap replaces it;
     * onDestroyView dismisses whatever it holds.
     */
    var mHouseInfoDialog: PetHouseInfoDialog? = null

    override fun fetchModuleName(): String {
        return PetLiveMomentEntryViewModule::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The id must exist in pet_live_moment_entry_layout; otherwise llEntry stays null and no
        // tags are ever shown.
        llEntry = view.findViewById(R.id.ll_entry)
    }


    /**
     * Only "refresh_subscribe_view_data" with a BlockRoomData payload does anything;
     * "live_cat_house_background_show" is matched but has an empty body, and any other type is
     * ignored.
     */
    override fun onReceiveNotifyData(petModuleData: PetModuleData) {
        super.onReceiveNotifyData(petModuleData)
        when(petModuleData.dataType){
            "live_cat_house_background_show" -> {

            }
            "refresh_subscribe_view_data" -> {
                if (petModuleData.data is BlockRoomData){  //首个item进行UI套用
                    // A missing key or a null extraData gives null, which the later == true check
                    // treats as not resuming.
                    val isOnResume = petModuleData.extraData?.get("isOnResume") as Boolean?
                    val centerBanner = (petModuleData.data as? BlockRoomData)?.catHouseDetail?.liteInfo?.centerBanner
                    // Only the liteInfo list counts here, even though setEntryView falls back to
                    // catHouseDetail.centerBanner when that list is empty.
                    val isFirstPositionReadyRefresh = (!centerBanner.isNullOrEmpty()) && position == 0
                    // A null llEntry counts as zero children, so at position 0 with no view yet
                    // this is true.
                    val isInit = position == 0 && (llEntry?.childCount?:0) <= 0


                    // Example: position 0, empty row, liteInfo holding 2 banners gives a build the
                    // first time, and later notifications in the same state skip it. With no
                    // liteInfo banners, the row is rebuilt from the fallback list every time it is
                    // found empty.
                    if (isInit) {
                        if (isFirstPositionReadyRefresh){
                            if (!isLoadFirstPosition){
                                isLoadFirstPosition = true
                                setEntryView(petModuleData.data as? BlockRoomData)
                            }
                        }else{
                            setEntryView(petModuleData.data as? BlockRoomData)
                        }
                        // Marked true even when the flag check above skipped the build.
                        isLoadEntryView = true
                    } else{

                        // Reached at non-zero positions, or at position 0 once the row has
                        // children; an empty row is always rebuilt here.
                        if ((llEntry?.childCount?:0) <= 0){
                            setEntryView(petModuleData.data as? BlockRoomData)
                            isLoadEntryView = true
                        } else if (isOnResume == true){
                            if (isLoadEntryView){
                                isLoadEntryView = false
                                if (position == 0){
                                    setEntryView(petModuleData.data as? BlockRoomData)
                                }
                            }else{
                                setEntryView(petModuleData.data as? BlockRoomData)
                            }

                        }

                    }
                }

            }
        }
    }


    /**
     * Returns early, without clearing the row, when the activity is invalid. Otherwise it empties
     * llEntry and appends one item per banner in list order, so null data or an empty list leaves
     * the row empty.
     */
    private fun setEntryView(blockRoomData: BlockRoomData?) {
       if (ActivityUtils.isContextInvalid(activity)) return
       llEntry?.removeAllViews()
       val centerBanner1 = blockRoomData?.catHouseDetail?.liteInfo?.centerBanner
       // Prefers liteInfo.centerBanner when it is non-empty and otherwise uses
       // catHouseDetail.centerBanner, which may be null; in that case no items are added.
       val centerBanner: List<CenterBanner>? = if (!centerBanner1.isNullOrEmpty()) blockRoomData?.catHouseDetail?.liteInfo?.centerBanner else blockRoomData?.catHouseDetail?.centerBanner
       centerBanner?.forEach { tag ->
           val tagContainerLayout = LayoutInflater.from(context).inflate(R.layout.pet_live_middle_tag_layout, null)
           val ivTag = tagContainerLayout.findViewById<FrameLayout>(R.id.iv_tag)
           val tvTag = tagContainerLayout.findViewById<TextView>(R.id.tv_tag_name)
           val tagItem = tagContainerLayout.findViewById<LinearLayout>(R.id.ll_tag_item)

           val ivCatTog = tagContainerLayout.findViewById<ImageView>(R.id.iv_cat_tag)
           val progressTag = tagContainerLayout.findViewById<TextView>(R.id.tv_progress)

           // 心愿进度+潭印图标设置
           if (tag.tagText.isNullOrEmpty()) {
               progressTag.visibility = View.GONE
               if (!TextUtils.isEmpty(tag.tag)){
                   ivCatTog.visibility = View.VISIBLE
                   Glide.with(tagContainerLayout.context).load(tag.tag).into(ivCatTog)
               } else{
                   ivCatTog.visibility = View.INVISIBLE

               }
           } else{
               // With progress text, an icon present means the text gets no background. Without an
               // icon, the text gets the wish-progress drawable and is re-anchored to view_end
               // with its start constraint removed.
               progressTag.visibility = View.VISIBLE
               progressTag.text = tag.tagText
               if (!TextUtils.isEmpty(tag.tag)){
                   ivCatTog.visibility = View.VISIBLE
                   Glide.with(tagContainerLayout.context).load(tag.tag).into(ivCatTog)
                   context?.let {
                       progressTag.background = null
                   }
               } else{
                   ivCatTog.visibility = View.INVISIBLE
                   context?.let {
                       progressTag.background = ContextCompat.getDrawable(it, R.drawable.pet_wish_progress_text_bg)
                   }
                   // The cast requires the progress view's parent in pet_live_middle_tag_layout to
                   // be a ConstraintLayout.
                   val layoutParams = progressTag.layoutParams as ConstraintLayout.LayoutParams
                   layoutParams.startToStart = ConstraintLayout.LayoutParams.UNSET
                   layoutParams.endToEnd = R.id.view_end
               }
           }


           // The animated icon from tag.icon is built into the ivTag frame; the holder's state is
           // read and the value is not stored.
           val aniCommand = AniCommandBuilder()
               .uri(tag.icon)
               .viewContainer(ivTag)
               .build(activity!!)
           AniHolder(aniCommand).state

           tvTag.text = tag.text

           // Each tap is debounced and dispatched on tag.type; the closure captures this banner
           // and its inflated item.
           tagItem?.let {
               it.setDebouncedClickListener {
                   when(tag.type){
                       // The moment dialog is queued with COVER policy in SYNC mode. The manager
                       // calls showSuccess when it is this dialog's turn, and the dialog is shown
                       // only if the activity is still valid. The click event is logged at once,
                       // with "" as the id when there is no block data.
                       1 -> {
                           val dialog = PetMomentDialog(mAdSource,1,fetchCurrentBlockData()?.catHouseId)
                           val dialogItem = PetDialogItem()
                           dialogItem.name = "直播间瞬间弹框"
                           dialogItem.policy = PetDialogPolicy.COVER
                           dialogItem.dialogObj = dialog
                           dialogItem.modeType = PetDialogModeType.SYNC
                           dialogItem.dialogCallBack = (object : PetDialogCallBack {
                               override fun showSuccess(item: PetDialogItem) {
                                   activity?.let {
                                       if (!ActivityUtils.isContextInvalid(it)){
                                           // The cast assumes the host activity is an
                                           // AppCompatActivity.
                                           dialog.show((activity as AppCompatActivity).supportFragmentManager)
                                       }
                                   }
                               }

                               override fun dismissDialog(item: PetDialogItem?) {
                                   dialog.dismissAllowingStateLoss()
                               }

                               override fun showFail(item: PetDialogItem) {
                               }

                           })
                           PetDialogManager.enqueue(dialogItem)

                           val extra = HashMap<String,String>()
                           extra["cathouseId"] = fetchCurrentBlockData()?.catHouseId ?: ""


                           PetUbt.trackClickHash(
                               PetClickEvent("miaowa_homepage_shot_cli",
                                   "miaowa_homepage"),
                               extra
                           )
                       }
                       // Same queued flow as type 1, but the dialog is also stored in
                       // mHouseInfoDialog, which the callbacks use, so onDestroyView can dismiss
                       // it.
                       5 -> {
                           mHouseInfoDialog = PetHouseInfoDialog(mAdSource,fetchCurrentBlockData()?.catHouseId)
                           val dialog = PetDialogItem()
                           dialog.name = "直播间屋况弹框"
                           dialog.policy = PetDialogPolicy.COVER
                           dialog.dialogObj = mHouseInfoDialog
                           dialog.modeType = PetDialogModeType.SYNC
                           dialog.dialogCallBack = (object : PetDialogCallBack {
                               override fun showSuccess(item: PetDialogItem) {
                                   activity?.let {
                                       if (!ActivityUtils.isContextInvalid(it)){
                                           mHouseInfoDialog?.show((activity as FragmentActivity).supportFragmentManager)
                                       }
                                   }
                               }

                               override fun dismissDialog(item: PetDialogItem?) {
                                   mHouseInfoDialog?.dismissAllowingStateLoss()
                               }

                               override fun showFail(item: PetDialogItem) {
                               }

                           })
                           PetDialogManager.enqueue(dialog)

                           val extra = HashMap<String,String>()
                           extra["cat_house_id"] = fetchCurrentBlockData()?.catHouseId ?: ""


                           PetUbt.trackClickHash(
                               PetClickEvent("miaowa_app_live_cathouse_status_cli",
                                   "miaowa_homepage"),
                               extra
                           )
                       }

                       // Types 6 and 7 show the wish list dialog directly, bypassing
                       // PetDialogManager, and log the click with an empty extra map.
                       6, 7 -> {


                           val dialog = PetWishListDialog(mAdSource, fetchCurrentBlockData()?.catHouseId)
                           dialog.show((activity as FragmentActivity).supportFragmentManager)


                           PetUbt.trackClickHash(
                               PetClickEvent("miaowa_app_home_wishes_entry_cli",
                                   "miaowa_homepage"),
                               HashMap()
                           )
                       }
                       // The click is logged with the sponsor name before navigating, and a null
                       // actionUrl is passed on as "".
                       2 -> {
                           val extra = HashMap<String,String>()
                           extra["brandname"] = fetchCurrentBlockData()?.catHouseDetail?.sponsorInfo?.sponsorName ?: ""


                           PetUbt.trackClickHash(
                               PetClickEvent("miaowa_app_home_brand_tab_cli",
                                   "miaowa_homepage"),
                               extra
                           )

                           ActivityUtils.openActionUrl(context,tag.actionUrl ?: "")
                       }
                       // The click is logged with the banner's tagType, or "" when it is null, and
                       // then the actionUrl is opened.
                       3 -> {
                           val extra = HashMap<String,String>()
                           extra["tag"] = tag.tagType ?: ""

                           PetUbt.trackClickHash(
                               PetClickEvent("miaowa_app_home_cat_tab_cli",
                                   "miaowa_homepage"),
                               extra
                           )

                           ActivityUtils.openActionUrl(context,tag.actionUrl ?: "")
                       }
                       // The onboarding query is asynchronous, so navigation happens in its
                       // callbacks, after the click is logged.
                       4 -> {
                           val extra = HashMap<String,String>()
                           extra["type"] = tag.subType.toString()
                           extra["tag"] = tag.tagType ?: ""

                           PetUbt.trackClickHash(
                               PetClickEvent("miaowa_app_home_mall_tab_cli",
                                   "miaowa_homepage"),
                               extra
                           )

                           OnBoardingUtils.queryOnBoardingInfo(tagContainerLayout.context,"1",{
                               val onBoardingFlag = it.onBoardingFlag
                               // Example: a flag of 1 with onboarding not completed goes to the
                               // server-given it.action. A flag of 0 or null, or completed
                               // onboarding, opens the banner's actionUrl.
                               if ((onBoardingFlag == null || onBoardingFlag != 1) || OnBoardingUtils.isOnBoardingCompleted()) {
                                   ActivityUtils.openActionUrl(context,tag.actionUrl ?: "")
                               } else {
                                   if (!ActivityUtils.isContextInvalid(context)) {
                                       RouterBuilder.with(context)
                                           .url(it.action)//直接响应服务端
                                           .start()
                                   }
                               }
                           },{
                               // A failed onboarding query falls back to the banner's actionUrl.
                               ActivityUtils.openActionUrl(context,tag.actionUrl ?: "")
                           })
                       }
                       else -> {
                           // Any type not listed above, for example 0, simply opens the actionUrl.
                           ActivityUtils.openActionUrl(context,tag.actionUrl ?: "")
                       }
                   }

                   // Ends the lambda; no code follows it inside the handler.
                   return@setDebouncedClickListener

               }
           }

           // Exposure is logged while the item is being built, so every rebuild of the row logs it
           // again. Types 1, 6 and 7 differ here: type 1 logs no exposure, while 6 and 7 share one
           // event.
           when (tag.type){
               5 -> {
                   val extra = HashMap<String,String>()
                   extra["cat_house_id"] = fetchCurrentBlockData()?.catHouseId ?: ""

                   PetUbt.trackExposeHash(
                       PetExposeEvent("miaowa_homepage",
                           "miaowa_app_live_cathouse_status_show"),
                       extra
                   )
               }

               6, 7 -> {
                   PetUbt.trackExposeHash(
                       PetExposeEvent("miaowa_homepage",
                           "miaowa_app_home_wishes_entry_show"),
                       HashMap()
                   )
               }
               2 -> {
                   val extra = HashMap<String,String>()
                   extra["brandname"] = fetchCurrentBlockData()?.catHouseDetail?.sponsorInfo?.sponsorName ?: ""


                   PetUbt.trackExposeHash(
                       PetExposeEvent("miaowa_homepage",
                           "miaowa_app_home_brand_tab_show"),
                       extra
                   )
               }
               3 -> {
                   val extra = HashMap<String,String>()
                   extra["tag"] = tag.tagType ?: ""

                   PetUbt.trackExposeHash(
                       PetExposeEvent("miaowa_homepage",
                           "miaowa_app_home_cat_tab_show"),
                       extra
                   )
               }
               4 -> {
                   val extra = HashMap<String,String>()
                   extra["type"] = tag.subType.toString()
                   extra["tag"] = tag.tagType ?: ""


                   PetUbt.trackExposeHash(
                       PetExposeEvent("miaowa_homepage",
                           "miaowa_app_home_mall_tab_show"),
                       extra
                   )
               }
           }

           // Items are appended in banner order, after their handlers and exposure logging have
           // been set up.
           llEntry?.addView(tagContainerLayout)
       }
    }

    /**
     * Only the house-info dialog is dismissed here, and any exception from that dismissal is
     * swallowed. Moment and wish list dialogs are not tracked by this module.
     */
    override fun onDestroyView() {
        if (ActivityUtils.isContextInvalid(context)) return
        try {
            mHouseInfoDialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    /**
     * Empty; resume-driven refreshes arrive instead as notifications with the isOnResume extra.
     */
    override fun realOnResume() {

    }

    /**
     * Empty; this module keeps no state that needs releasing on pause.
     */
    override fun realOnPause() {

    }

    /**
     * This layout must contain ll_entry, which onViewCreated looks up.
     */
    override fun fetchContentViewLayoutId(): Int {
        return R.layout.pet_live_moment_entry_layout
    }

    /**
     * Empty; block data reaches this module only through onReceiveNotifyData.
     */
    override fun resumeRefreshBlockData(data: Any?, dataType: PetRoomSubDataType) {

    }

}
