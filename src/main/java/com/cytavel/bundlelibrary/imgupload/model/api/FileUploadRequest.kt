/*
 * Request model for the user.account.upload action, which carries an image as an encoded string.
 * Its init picks a target size from the image category. Unless an already-encoded file string was
 * passed, it encodes the image at filePath through ImageUtils. The type is always set to 1.
 */
package com.cytavel.bundlelibrary.imgupload.model.api

import com.cytavel.bundlelibrary.util.ImageUtils
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel
import java.io.IOException

/*************************************************
 * 功能说明：上传图片请求参数
 */

@ActionValue("user.account.upload")
class FileUploadRequest(var filePath: String? = null, image: Int = 0, file: String? = null) : BaseApiModel() {
    /**
     * This starts as the constructor's file argument, so it keeps that value if the encoding below
     * throws.
     */
    var file: String? = file

    var image: Int = 0

    var type: Int = 0

    constructor(filePath: String? = null, image: Int = 0) : this(filePath, image, null)

    init {
        this.type = 1
        this.image = image
        // Unlisted categories, such as the default 0, keep the avatar size of 400. The four CARNO
        // types and ABNORMAL_REPORT use 600, and FAULT uses 800.
        var imageSize = AVATARSIZE
        when (image) {
            IMAGE_TYPE_AVATAR -> imageSize = AVATARSIZE
            IMAGE_TYPE_FRONTCARNO, IMAGE_TYPE_HANDCARNO, IMAGE_TYPE_STUDENT_FRONTCARNO, IMAGE_TYPE_STUDENT_HANDCARNO -> imageSize = CARNOSIZE
            IMAGE_TYPE_FAULT -> imageSize = FAULTSIZE
            IMAGE_TYPE_ABNORMAL_REPORT -> imageSize = CARNOSIZE
            else -> {
            }
        }
        try {
            // A non-empty file argument skips encoding, so filePath is then ignored.
            this.file = if (file.isNullOrEmpty()) ImageUtils.encodeImage(this.filePath, imageSize) else file
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    companion object {

        const val IMAGE_TYPE_FAULT = 1 //故障上报
        const val IMAGE_TYPE_AVATAR = 2 //头像
        const val IMAGE_TYPE_FRONTCARNO = 3 //正面车牌照
        const val IMAGE_TYPE_HANDCARNO = 4 //手持车牌照
        const val IMAGE_TYPE_STUDENT_FRONTCARNO = 5 //学生正面车牌照
        const val IMAGE_TYPE_STUDENT_HANDCARNO = 6 //学生手持车牌照
        const val IMAGE_TYPE_ABNORMAL_REPORT = 7 //异常行程上报

        private val AVATARSIZE = 400
        private val CARNOSIZE = 600
        private val FAULTSIZE = 800
     }
}
