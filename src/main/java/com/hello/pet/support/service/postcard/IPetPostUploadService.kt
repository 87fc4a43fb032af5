/*
 * A contract for uploading the picked media and for opening the picture picker. Both methods
 * receive the activity only through a WeakReference.
 */
package com.hello.pet.support.service.postcard

import android.app.Activity

import com.alibaba.fastjson.JSONObject
import com.luck.picture.lib.entity.LocalMedia

import java.lang.ref.WeakReference
import java.util.ArrayList

interface IPetPostUploadService {

    fun uploadTaskForMPaas(activity: WeakReference<Activity>, resultList: ArrayList<LocalMedia>)

    fun startSelectPictureActivity(activity: WeakReference<Activity>, params: JSONObject)
}
