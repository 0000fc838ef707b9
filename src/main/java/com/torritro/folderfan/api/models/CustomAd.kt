/*
 * Describes one custom ad and lets it pass between Android components inside a Parcel.
 * writeToParcel and CREATOR.createFromParcel must write and read the fields in exactly the same
 * order and format, because a Parcel stores no field names.
 */
package com.torritro.folderfan.api.models

import android.os.Parcel
import android.os.Parcelable

data class CustomAd(
    val adType: AdType?,
    val displayAt: AdDisplayAt?,
    val displayUrl: String?,
    val fileUrl: String?,
    val id: String,
    val weight: Int,
    val shopIds: List<String>,
    val categoryIds: List<String>,
    val content: String? = null,
): Parcelable {

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Each nullable enum is written as a 0 or 1 flag, and the constant name follows only when
        // the flag is 1; the reader checks the same flag before calling valueOf.
        if (adType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(adType.name)
        }
        if (displayAt == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(displayAt.name)
        }
        // writeString accepts null, so the nullable strings need no flag; id is non-null and is
        // read back with !!.
        out.writeString(displayUrl)
        out.writeString(fileUrl)
        out.writeString(id)
        out.writeInt(weight)
        out.writeStringList(shopIds)
        out.writeStringList(categoryIds)
        out.writeString(content)
    }

    companion object CREATOR : Parcelable.Creator<CustomAd> {
        override fun createFromParcel(parcel: Parcel): CustomAd {
            return CustomAd(
                adType = if (parcel.readInt() == 0) { null } else { AdType.valueOf(parcel.readString()!!) },
                displayAt = if (parcel.readInt() == 0) { null } else { AdDisplayAt.valueOf(parcel.readString()!!) },
                displayUrl = parcel.readString(),
                fileUrl = parcel.readString(),
                id = parcel.readString()!!,
                weight = parcel.readInt(),
                shopIds = parcel.createStringArrayList()!!,
                categoryIds = parcel.createStringArrayList()!!,
                content = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<CustomAd?> {
            return arrayOfNulls(size)
        }
    }
}
