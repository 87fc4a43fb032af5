/*
 * Makes a Jackson-bound response Parcelable as well as Serializable. writeToParcel writes the
 * text, then a presence int and, when present, the list size followed by each AssociationList
 * entry; CREATOR reads them back in that same order. Both sides must change together, since a
 * field added to only one shifts every later read.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetSearchContentResponse(
    var text: String? = "",
    var associationList: List<AssociationList>? = null
) : Parcelable, Serializable{
    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null list writes 0 and nothing more; an empty list writes 1 then size 0, so the reader can
     * tell null from empty.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.text)
        if (this.associationList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The count precedes the items because the reader loops exactly this many times; two
            // items give 1, 2, then both entries.
            out.writeInt(this.associationList!!.size)
            for (associationList in this.associationList!!) {
                associationList.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR : Parcelable.Creator<PetSearchContentResponse> = object :
            Parcelable.Creator<PetSearchContentResponse> {
            override fun createFromParcel(parcel: Parcel): PetSearchContentResponse {
                val text = parcel.readString()
                var associationList: MutableList<AssociationList>? = null
                val hasAssociationList = parcel.readInt()
                if (hasAssociationList != 0) {
                    val size = parcel.readInt()
                    // Each entry is rebuilt by AssociationList.CREATOR from the current parcel
                    // position.
                    val list = ArrayList<AssociationList>(size)
                    for (i in 0 until size) {
                        list.add(AssociationList.CREATOR.createFromParcel(parcel))
                    }
                    associationList = list
                }
                return PetSearchContentResponse(text, associationList)
            }

            override fun newArray(size: Int): Array<PetSearchContentResponse?> {
                return arrayOfNulls(size)
            }
        }
    }

}
