/*
 * Jackson-mapped picture with a URL and optional cat labels, made Parcelable by hand; the creator
 * mirrors writeToParcel step for step, so a change to one side must be made to the other.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetBlockFeedPictureEntity(
        var url: String? = null,
        var catLabels: List<PetBlockFeedCatLabelEntity>? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        // A 0/1 marker precedes the list so that null survives the round trip apart from an empty
        // list; two labels, for example, write 1, 2, then each label's four strings.
        if (this.catLabels == null){
            out.writeInt(0)
        }else {
            out.writeInt(1)
            out.writeInt(this.catLabels!!.size)
            for (labelEntity in this.catLabels!!){
                // Labels go inline with no per-label length, relying on the cat label's fixed
                // four-string layout when reading back.
                labelEntity.writeToParcel(out,flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    private class PictureParcelCreator : Parcelable.Creator<PetBlockFeedPictureEntity> {

        override fun createFromParcel(parcel: Parcel): PetBlockFeedPictureEntity {
            val url = parcel.readString()
            var labels:List<PetBlockFeedCatLabelEntity>? = null
            if (parcel.readInt() == 0){
                labels = null
            }else {
                val size = parcel.readInt()
                // The size comes from the writer's count; a count of zero yields an empty,
                // non-null list.
                labels = ArrayList<PetBlockFeedCatLabelEntity>(size)

                for (i in 0 until size){
                    labels.add(PetBlockFeedCatLabelEntity.CREATOR.createFromParcel(parcel))
                }
            }

            return PetBlockFeedPictureEntity(url,labels)
        }

        override fun newArray(size: Int) = arrayOfNulls<PetBlockFeedPictureEntity>(size)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PetBlockFeedPictureEntity> = PictureParcelCreator()
    }
}
