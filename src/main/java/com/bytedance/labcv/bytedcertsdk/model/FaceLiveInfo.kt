/*
 * Wraps one EncryptInfo and nests its JSON under the key "info". Parceling delegates entirely:
 * writeToParcel writes the inner fields with no marker of its own, and CREATOR reads them back
 * through EncryptInfo.CREATOR, so the parcel layout is exactly that of EncryptInfo. Equality and
 * hash also defer to the wrapped value.
 */
package com.bytedance.labcv.bytedcertsdk.model

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

class FaceLiveInfo(
    private val info: EncryptInfo
): Parcelable {

    fun toJson() = JSONObject().apply {
        put("info", info.toJson())
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The caller's flags are not passed on; the inner write always gets 0.
        info.writeToParcel(parcel, 0)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FaceLiveInfo) return false
        if (info != other.info) return false
        return true
    }

    override fun hashCode(): Int {
        return info.hashCode()
    }

    override fun toString(): String {
        return "FaceLiveInfo(info=$info)"
    }

    companion object CREATOR : Parcelable.Creator<FaceLiveInfo> {
        override fun createFromParcel(parcel: Parcel): FaceLiveInfo {
            return FaceLiveInfo(EncryptInfo.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<FaceLiveInfo?> {
            return arrayOfNulls(size)
        }
    }
}
