/*
 * Drives the page where a user starts a live broadcast, hosted by PetOpenLiveActivity.
 * addPageModule builds the guide view module, and onUpdateData dispatches incoming PetModuleData
 * by dataType: one type sends a create-room request, and on success hands the room id, stream link
 * and camera choice to the activity. Activity results for cover picking and cropping come in
 * through onFragmentActivityResult, which compresses the cropped image with Luban, uploads it and
 * then shows it on the module. guidViewModule is lateinit, so the public helpers and result
 * handling must only run after addPageModule.
 */
package com.hello.pet.livefeed.fragment.block

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.blankj.utilcode.util.SPUtils
import com.cheyaoshi.cropimage.Crop
import com.hello.pet.R
import com.hello.pet.livefeed.activity.PetOpenLiveActivity
import com.hello.pet.livefeed.base.module.PetModuleData
import com.hello.pet.livefeed.dataservice.BlockDataServiceRegistry
import com.hello.pet.livefeed.dataservice.model.BlockBuildConfig
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.fragment.block.live.module.PetOpenLiveGuidViewModule
import com.hello.pet.livefeed.fragment.block.live.ubt.PetUserLiveUbt
import com.hello.pet.livefeed.fragment.block.live.utils.ImagePickHelper
import com.hello.pet.livefeed.repo.request.PetOpenLiveCreateRequest
import com.hello.pet.livefeed.repo.response.PetOpenLiveCreateResponse
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.android.component.logger.core.HLog
import com.cytavel.publicbundle.utils.FileUtils2
import org.jetbrains.anko.runOnUiThread
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import com.pet.virtual.main.toast
import java.io.File

/**
 * @description : 开播page
 */
class PetOpenLiveBlockFragment : PetBaseBlockFragment()  {

    /**
     * Assigned only in addPageModule; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var guidViewModule: PetOpenLiveGuidViewModule
    /**
     * Sent as the request's businessId and passed to most tracking events on this page.
     */
    var mCatHouseId: String? = null
    var mFromSource: String? = null
    var mHouseName: String? = null
    /**
     * Holds the last successful create response, whose id and streamLink are forwarded to the
     * activity.
     */
    private var mCurrentOpenLiveData: PetOpenLiveCreateResponse? = null
    /**
     * Read once when the module is built; changes made after addPageModule are not passed on.
     */
    var liveType: Int = 1

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each fragment creation, so previously stored skin values are reset to empty
        // strings and style 1 before the page shows.
        SPUtils.getInstance().put("skin_smooth_level", "")
        SPUtils.getInstance().put("skin_nature_level", "")
        SPUtils.getInstance().put("skin_style", 1)
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_open_live_fragment_layout
    }


    override fun refreshData(blockRoomData: BlockRoomData?) {
    }

    override fun addPageModule() {
        super.addPageModule()
        // view!! requires the fragment's view to exist already and throws otherwise.
        guidViewModule = PetOpenLiveGuidViewModule(
            view!!.findViewById<FrameLayout>(R.id.cl_open_live_group),
            this
        )
        guidViewModule.setLiveType(liveType)
        addViewModule(guidViewModule)
    }

    override fun onResume() {
        super.onResume()
        PetUserLiveUbt.liveStartPageViewEvent()
    }

    override fun onPause() {
        super.onPause()
        PetUserLiveUbt.liveStartPageViewOutEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The expose event fires once per view creation, while view and view-out events fire on
        // every resume and pause.
        PetUserLiveUbt.liveStartPageExposeEvent(fetchUserId(), mCatHouseId)
    }

    private fun createUserLivePlay(petModuleData: PetModuleData) {
        try {
            // token!! throws if registration returns null; that exception is swallowed by the
            // catch below and no request is sent.
            val token = BlockDataServiceRegistry.registerService(
                BlockBuildConfig(3)
            )

            val openLiveService = BlockDataServiceRegistry.getService(token!!)
            val request = PetOpenLiveCreateRequest()
            request.userId = fetchUserId()
            request.businessId = mCatHouseId
            // Each extraData value is cast to String?, so a non-String value throws
            // ClassCastException, and a non-numeric "type" makes toInt throw; both end in the
            // catch without resetting the module.
            request.roomName = petModuleData.extraData?.get("roomName") as String?
            request.roomAvatar = petModuleData.extraData?.get("roomAvatar") as String?
            request.roomCover = petModuleData.extraData?.get("roomCover") as String?
            request.introduce = petModuleData.extraData?.get("introduce") as String?
            request.type = (petModuleData.extraData?.get("type") as String?)?.toInt()
            // If getService returns null, the safe call skips the request and no callback runs.
            openLiveService?.createOpenLive(request) { success, errorMsg, response ->
                if (success) {
                    mCurrentOpenLiveData = response
                    (activity as? PetOpenLiveActivity)?.startUserLivePlay(
                        mCurrentOpenLiveData?.id,
                        mCurrentOpenLiveData?.streamLink,
                        guidViewModule.isFrontCamera
                    )
                    // A success is tracked with an empty message and status 1; a failure with a
                    // message uses status 0.
                    PetUserLiveUbt.liveRoomOpenClickEvent("", 1, fetchUserId(), mCatHouseId)
                } else {
                    guidViewModule.failureOpenLiveRoom()
                    // When errorMsg is empty, the module is still reset but no toast is shown and
                    // no tracking event is sent.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        // The toast is shown only while the fragment's context is still valid, and
                        // it uses the application context.
                        if (!ActivityUtils.isContextInvalid(context)) {
                            Toast.makeText(
                                context?.applicationContext,
                                errorMsg,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        PetUserLiveUbt.liveRoomOpenClickEvent(errorMsg, 0, fetchUserId(), mCatHouseId)
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * 开播前倒计时动画
     */
    fun playCountDownAnim() {
        guidViewModule.playCountDownAnim()
    }

    /**
     * 开播失败的操作
     */
    fun failureOpenLiveRoom() {
        guidViewModule.failureOpenLiveRoom()
    }

    override fun onUpdateData(petModuleData: PetModuleData) {
        super.onUpdateData(petModuleData)
        // Unknown dataType values are ignored; "start_user_live_play" uses a hard cast, so it
        // throws if the host is not PetOpenLiveActivity.
        when (petModuleData.dataType) {
            "create_user_live_play" -> {
                createUserLivePlay(petModuleData)
            }
            "start_user_live_play" -> {
                (activity as PetOpenLiveActivity).endLiveRoomPage()
                HLog.log(
                    PetOpenLiveActivity.TAG,
                    "START_USER_LIVE_PLAY "
                )
            }
        }
    }

    /**
     * 处理来自 activity 的来自 activityresult 的回调，主要是上传头像的回调
     */
    fun onFragmentActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are dropped for both request codes.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == ImagePickHelper.requestCode) {
                // 选择封面回调
                context?.let {
                    // Cover picking is delegated entirely to ImagePickHelper using the same
                    // request and result codes.
                    ImagePickHelper.onActivityResult(it, requestCode, resultCode, data)
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                // 头像裁切完成
                guidViewModule.openCamera()
                // The loader stays up until the upload finishes or compression fails.
                showLoading(getString(R.string.update_person_head_image))
                updateUserAvatar()
            }
        }
    }

    /**
     * 上传封面图片
     */
    private fun updateUserAvatar() {
        try {
            // Compresses the file at ImagePickHelper.cropPath into the image directory, then
            // uploads the compressed file.
            Luban.with(context)
                .load(ImagePickHelper.cropPath)
                .setTargetDir(FileUtils2.getImageDir(context))
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(index: Int, compressFile: File?) {
                        // If the activity is destroyed or finishing, the upload is skipped.
                        if (checkActivityClose()) {
                            return
                        }
                        // The first lambda handles upload success and the trailing lambda handles
                        // failure; on success the cover is set from the uncompressed cropPath, not
                        // from the uploaded file.
                        context?.let { ctx ->
                            ImagePickHelper.uploadAvatar(
                                ctx,
                                compressFile?.path,
                                {
                                    context?.apply {
                                        runOnUiThread {
                                            hideLoading()
                                            guidViewModule.updateAnchorCover(ImagePickHelper.cropPath)
                                            PetUserLiveUbt.liveStartCoverClickEvent(fetchUserId(),mCatHouseId)
                                        }
                                    }
                                }
                            ) {
                                context?.runOnUiThread {
                                    hideLoading()
                                }
                                toast("修改封面失败")
                            }
                        }
                    }

                    // A compression failure only hides the loader, with no message to the user.
                    override fun onError(index: Int, e: Throwable?) {
                        e?.printStackTrace()
                        hideLoading()
                    }
                }).launch()
        } catch (e: Exception) {
            // Hides the loader if setting up or launching compression throws.
            hideLoading()
        }
    }

    /**
     * Returns true when the activity is destroyed or finishing; a detached fragment with a null
     * activity yields false.
     */
    private fun checkActivityClose(): Boolean {
        val isDestroy = activity?.isDestroyed ?: false
        if (isDestroy) {
            return true
        }

        return activity?.isFinishing ?: false
    }
}
