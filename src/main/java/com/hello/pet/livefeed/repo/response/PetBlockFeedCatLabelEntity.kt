/*
 * Jackson-mapped cat label that can also travel in an Android Parcel; writeToParcel writes four
 * strings in a fixed order and the creator reads them back positionally, so both sides must change
 * together.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedCatLabelEntity(
        var catLabelId: String? = null,
        var catHouseId: String? = null,
        var name: String? = null,
        var avatar: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(catLabelId)
        out.writeString(catHouseId)
        out.writeString(name)
        out.writeString(avatar)
    }

    private class CatLabelParcelCreator : Parcelable.Creator<PetBlockFeedCatLabelEntity> {
        override fun createFromParcel(parcel: Parcel): PetBlockFeedCatLabelEntity {
                // Reads in constructor order, matching writeToParcel: catLabelId, catHouseId,
                // name, avatar.
                return PetBlockFeedCatLabelEntity(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
            }

        override fun newArray(size: Int) = arrayOfNulls<PetBlockFeedCatLabelEntity>(size)
    }

    companion object {
        /**
         * JvmField makes CREATOR a static field, which Parcelable unmarshalling looks up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PetBlockFeedCatLabelEntity> = CatLabelParcelCreator()
    }

}
