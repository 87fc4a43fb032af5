/*
 * Pairs a title with an address, read from JSON by Jackson and passed between Android components
 * through a Parcel.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class AssociationList(
    var title: String? = "",
    var address: String? = ""
):Parcelable{

    override fun describeContents(): Int = 0

    /**
     * Writes title and then address; createFromParcel reads them back in that same order, so both
     * must change together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out){
        writeString(title)
        writeString(address)
    }

    companion object{
        @Suppress("UNUSED")
        @JvmField
        val CREATOR: Parcelable.Creator<AssociationList> = ParcelCreator()

        private class ParcelCreator :Parcelable.Creator<AssociationList>{
            override fun createFromParcel(parcel: Parcel): AssociationList = with(parcel){
                // readString can return null, which the nullable constructor parameters accept.
                AssociationList(readString(),readString())
            }

            override fun newArray(size: Int): Array<AssociationList?> = arrayOfNulls(size)

        }
    }
}
