/*
 * Carries a live session's summary as nullable strings, filled from JSON and passed between
 * Android components as a Parcelable. writeToParcel flattens the seven fields in declaration
 * order, and CREATOR rebuilds an instance by reading them back in that same order.
 */
package com.hello.pet.livefeed.repo.response

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class PetUserLiveCloseResponse(
    var id: String? = null,
    var viewerCount: String? = null,
    var statementCount: String? = null,
    var fansCount: String? = null,
    var rewardCount: String? = null,
    var liveDuration: String? = null,
    var roomCover: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel values carry no names, so this order must match the constructor order in
     * createFromParcel; null strings come back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeString(id)
            writeString(viewerCount)
            writeString(statementCount)
            writeString(fansCount)
            writeString(rewardCount)
            writeString(liveDuration)
            writeString(roomCover)
        }
    }

    /**
     * Naming the companion CREATOR gives the static CREATOR field that Android needs to unparcel
     * this type.
     */
    companion object CREATOR : Parcelable.Creator<PetUserLiveCloseResponse> {
        override fun createFromParcel(parcel: Parcel): PetUserLiveCloseResponse {
            return PetUserLiveCloseResponse(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<PetUserLiveCloseResponse?> {
            return arrayOfNulls(size)
        }
    }

}
