package com.hello.pet.support.service.postcard

import com.alibaba.fastjson.JSONArray
import com.luck.picture.lib.entity.LocalMedia

import java.util.ArrayList

interface IPetSelectPictureService {
    /**
     * selectedMedia must be a java.util.ArrayList, so other list types cannot be passed.
     */
    fun setSelectedMedia(selectedMedia: ArrayList<LocalMedia>)

    fun setParams(params: JSONArray)

    fun reset()
}
