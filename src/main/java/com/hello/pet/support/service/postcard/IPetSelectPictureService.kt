package com.hello.pet.support.service.postcard

import com.alibaba.fastjson.JSONArray
import com.luck.picture.lib.entity.LocalMedia

import java.util.ArrayList

interface IPetSelectPictureService {
    /**
     * The pictures the user picked; medias must be a java.util.ArrayList, so other list types cannot be passed.
     */
    fun onSelected(medias: ArrayList<LocalMedia>)

    fun onUploadSuccess(jsonArray: JSONArray)

    fun onUploadFail()
}
