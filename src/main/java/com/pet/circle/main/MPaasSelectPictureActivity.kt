/*
 * Hosts a picture and video picker that is opened with a JSON PARAMS extra, and hands the chosen
 * media to the service held by SelectPictureHolder. onCreate parses the extra, then runs a
 * permission dialog that opens the picker, asks for storage permissions, or closes the screen.
 * Picker results arrive in onActivityResult. A selection whose first item is a video goes through
 * VideoTrimmerActivity first and is delivered after its compressed path comes back; any other
 * selection is delivered at once. Three boolean flags steer onResume, so the activity stays open
 * across the permission prompt and the trimmer but finishes after the picker returns.
 */
package com.pet.circle.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.alibaba.fastjson.JSONObject
import com.hello.pet.support.service.postcard.SelectPictureHolder
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.json.JsonParser
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.utils.MediaUtils
import com.pet.circle.main.photo.PhotoSelectorFactory
import com.pet.circle.main.presenter.IPostCardPresenter
import com.pet.circle.main.utils.PetPostUtils
import com.pet.circle.main.video.trim.VideoTrimmerActivity
import java.io.File

class MPaasSelectPictureActivity : AppCompatActivity(), IPostCardPresenter.IView {

    companion object {
        const val ALLOW_SELECT_IMAGE = "allowSelectImage"
        const val ALLOW_SELECT_VIDEO = "allowSelectVideo"
        const val ALLOW_TAKE_PHOTO = "allowTakePhoto"
        const val MAX_SELECT_COUNT = "maxSelectCount"
        const val MAX_RECORD_DURATION = "maxRecordDuration"
        const val MAX_SELECT_VIDEO_DURATION = "maxSelectVideoDuration"
        const val PARAMS = "params"

        const val PERMISSIONS_REQUEST_CODE = 100
    }

    /**
     * Holds the whole parsed PARAMS extra, which is passed as-is to PhotoSelectorFactory each time
     * the picker opens.
     */
    private var mParams: JSONObject? = null
    /**
     * The nested "params" object inside mParams, read only for MAX_RECORD_DURATION when a video is
     * trimmed.
     */
    private var mParamsJsonObject: JSONObject? = null
    private var mPhotoSelectorFactory: PhotoSelectorFactory? = null
    private var mResult: ArrayList<LocalMedia>? = null
    private var mIsFirstLoad: Boolean = true;
    /**
     * Set when a video is sent to the trimmer, so the next onResume keeps the activity alive
     * instead of finishing it.
     */
    private var mIsFirstVideoTrimmer: Boolean = false;
    /**
     * Set while the system permission prompt is showing, so the resume that follows the prompt
     * does not finish the activity.
     */
    private var mIsFirstPermission: Boolean = false;

    private var localMediaList: ArrayList<LocalMedia> = arrayListOf()
    private var videoLocalMedia: LocalMedia? = null
    /**
     * Video statistics: srcSize, srcWidth, srcHeight and srcFormat are stored before trimming, and
     * compressSize and ratio are added afterwards.
     */
    private val uploadVideoMap = HashMap<String, String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.hello.pet.R.layout.activity_m_paas_select_picture)
        mParams = JsonParser.fromJson(intent?.getStringExtra(PARAMS), JSONObject::class.java)
        mParamsJsonObject = mParams?.getJSONObject("params")
        mPhotoSelectorFactory = PhotoSelectorFactory(this)
        // The three lambdas are the dialog's outcomes: open the picker directly, request storage
        // permissions first, or close the screen.
        PetPostUtils.checkPermissionDialog2(this, { createPhotoView(mParams) }, { requestStoragePermissions() }, { finish() })
    }

    override fun onResume() {
        super.onResume()
        // onActivityResult runs before onResume, so analyticalSelectResults has already set
        // mIsFirstVideoTrimmer for a video pick by this point; any other return from the picker
        // falls through to finish().
        if (!mIsFirstLoad) {
            if (mIsFirstVideoTrimmer) {
                mIsFirstVideoTrimmer = false;
            } else if (!mIsFirstPermission) {
                val value: String = "onResume finish()"
                EasyBikeLog.debug("选择图片回调",value)
                finish()
            } else {
                // This consumes the flag: the resume after the permission dialog keeps the
                // activity, and the next resume finishes it.
                mIsFirstPermission = false;
            }
        } else {
            mIsFirstLoad = false;
        }
    }

    private fun createPhotoView(params: JSONObject?) {
        val model = mPhotoSelectorFactory?.createPhotoSelectorForMPaas(params)
        model?.forResult(188);
    }

    private fun requestStoragePermissions() {
        val permissions: Array<String> = arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_IMAGES
        )

        // Only the two legacy storage permissions are checked, but all five permissions in the
        // array are requested together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            mIsFirstPermission = true
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST_CODE)
        } else {
            createPhotoView(mParams)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var toLoadPhotoView = false
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            // An empty grantResults array makes all() return true, so the picker opens in that
            // case too.
            toLoadPhotoView = grantResults.all { permissionResult -> PackageManager.PERMISSION_GRANTED == permissionResult }
            if (toLoadPhotoView) {
                createPhotoView(mParams)
            } else {
                // The picker is reopened after a denial as well; the screen closes only when
                // rationale should be shown for both storage permissions.
                val isNeverRequest = shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
                        && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                if (isNeverRequest) {
                    finish()
                } else {
                    createPhotoView(mParams)
                }
            }
            return
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no data nothing is delivered, and the following onResume finishes the activity
        // unless one of the flags is pending.
        if (data == null) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Both picker request codes share one path: read the selected list and route it
                // through analyticalSelectResults.
                188, 909 -> {
                    mResult = PictureSelector.obtainSelectorList(data)
                    mResult?.let { mResult ->
                        analyticalSelectResults(mResult)
                    }

                }
                1 -> {
                    // Code 1 is handled as the return of the compressed video. Its path is stored
                    // on the videoLocalMedia that analyticalSelectResults remembered before
                    // opening the trimmer.
                    videoLocalMedia?.compressPath = data.getStringExtra("video-Compress-file-path")
                    videoLocalMedia?.isCompressed = true
                    val videoSize = MediaUtils.getVideoSize(this, videoLocalMedia?.compressPath)
                    videoLocalMedia?.let { localMedia ->
                        val file = File(localMedia.compressPath)
                        val size = file.length()
                        uploadVideoMap["compressSize"] = size.toString()
                        try {
                            // Entries from VideoTrimmerActivity.convertDetailMap are merged in and
                            // can overwrite keys that are already stored.
                            uploadVideoMap.putAll(VideoTrimmerActivity.convertDetailMap)
                            if (ThreadUtils.isNotEmpty(uploadVideoMap["srcSize"])) {
                                // This is the compression ratio in percent. For example, srcSize
                                // "2000000" and a 500000-byte file give 500000 / 2000000.0 * 100 =
                                // "25.0". A non-numeric srcSize throws, the exception is caught,
                                // and ratio stays unset.
                                uploadVideoMap["ratio"] = (size / uploadVideoMap["srcSize"]!!.toFloat() * 100).toString()
                            }
                        } catch (e: Exception) {
                        }
                        Log.d("media", "finish compress path = ${videoLocalMedia?.compressPath}, file.length = ${file.length()}size = $size")
                        // Dimensions and duration are taken from the compressed file rather than
                        // from the source.
                        localMedia.width = videoSize.width
                        localMedia.height = videoSize.height
                        localMedia.duration = videoSize.duration

                        localMediaList.clear()
                        localMediaList.add(localMedia)
                        uploadTaskForMPaas(localMediaList)
                    }
                }
            }
        }
    }

    /**
     * Fills in missing sizes, then either sends a video through the trimmer or delivers the whole
     * list at once.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia>) {
        uploadVideoMap.clear()
        result.forEach { media ->
            if (media != null && (media.width == 0 || media.height == 0)) {
                if (PictureMimeType.isHasImage(media.mimeType)) {
                    val imageSize = MediaUtils.getImageSize(this, media.path)
                    media.width = imageSize.width
                    media.height = imageSize.height
                } else if (PictureMimeType.isHasVideo(media.mimeType)) {
                    val videoSize = MediaUtils.getVideoSize(this, media.path)
                    media.width = videoSize.width
                    media.height = videoSize.height
                }
            }
        }
        if (result.size > 0) {
            val media = result[0]
            // Only the first item decides the route: if it is a video, the rest of the selection
            // is not delivered.
            if (PictureMimeType.isHasVideo(media?.mimeType)) {
                mIsFirstVideoTrimmer = true
                videoLocalMedia = result[0]
                videoLocalMedia?.let { localMedia ->
                    val file = File(localMedia.realPath)
                    val size = file.length().toString()
                    uploadVideoMap["srcSize"] = size
                    uploadVideoMap["srcWidth"] = localMedia.width.toString()
                    uploadVideoMap["srcHeight"] = localMedia.height.toString()
                    uploadVideoMap["srcFormat"] = localMedia.mimeType
                    Log.d("media", "start compress path = ${videoLocalMedia?.realPath}, file.length = ${file.length()}" + " size = $size")
                }
                // Falls back to 300 when the nested params object or its MAX_RECORD_DURATION key
                // is absent.
                val duration = mParamsJsonObject?.let { param ->
                    if (param.containsKey(MAX_RECORD_DURATION)) {
                        param.getIntValue(MAX_RECORD_DURATION)
                    } else {
                        300
                    }
                } ?: let {
                    300
                }
                VideoTrimmerActivity.open(this, videoLocalMedia?.realPath, duration, uploadVideoMap)
                return
            }
        }
        // Reached for selections that do not start with a video and for an empty list, which is
        // still delivered.
        localMediaList.clear()
        localMediaList.addAll(result)
        uploadTaskForMPaas(localMediaList)
    }

    override fun showLoading(msg: String?) {
    }

    override fun hideLoading() {
    }

    override fun showError(error: String?) {
    }

    override fun showMessage(msg: String?) {
    }

    override fun submitSuccess(businessId: String) {
    }

    override fun onAddressChanged(catHouseName: String?) {
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy, so any later createPhotoView call finds no factory and
        // opens nothing.
        mPhotoSelectorFactory = null
        super.onDestroy()
    }

    //MPaaS
    private fun uploadTaskForMPaas(result: ArrayList<LocalMedia>) {
        // Delivery does nothing when no service is set in SelectPictureHolder.
        val selectPictureService = SelectPictureHolder.selectPictureService
        selectPictureService?.onSelected(result)
    }
}
