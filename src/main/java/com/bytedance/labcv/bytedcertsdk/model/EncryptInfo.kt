/*
 * Holds two strings, video and image, and lets them travel as JSON or through an Android Parcel.
 * toJson puts them under the keys "video" and "image". writeToParcel writes video then image, and
 * CREATOR reads them back in that same order, so the two must stay in step. Equality and hash
 * compare both strings.
 */
package com.bytedance.labcv.bytedcertsdk.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class EncryptInfo(
    private val video: String,
    private val image: String
): Parcelable {

    fun toJson() = JSONObject().apply {
        put("video", video)
        put("image", image)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(video)
        parcel.writeString(image)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EncryptInfo) return false
        if (video != other.video) return false
        if (image != other.image) return false
        return true
    }

    override fun hashCode(): Int {
        var result = video.hashCode()
        result = 31 * result + image.hashCode()
        return result
    }

    override fun toString(): String {
        return "EncryptInfo(video=$video, image=$image)"
    }

    companion object CREATOR : Parcelable.Creator<EncryptInfo> {
        override fun createFromParcel(parcel: Parcel): EncryptInfo {
            // Both reads use !!, so a parcel holding a null string at either position throws
            // NullPointerException here.
            return EncryptInfo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<EncryptInfo?> {
            return arrayOfNulls(size)
        }
    }
}
