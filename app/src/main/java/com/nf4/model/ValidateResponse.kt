/*
 * Holds timing, queue and page fields as a Parcelable value; writeToParcel and CREATOR must keep
 * the same field order.
 */
package com.nf4.model

import android.os.Parcel
import android.os.Parcelable

internal data class ValidateResponse(
    val timestamp: Long,
    val nwait: Int,
    val nnext: Int,
    val tps: Double,
    val ttl: Int,
    val vwrHtml: String,
    val preEndTs: Long,
    val postEndTs: Long,
    val liveMessage: String? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Fields are written in declared order, and createFromParcel reads them back in exactly this
     * order, so adding or moving a field means changing both.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(timestamp)
        dest.writeInt(nwait)
        dest.writeInt(nnext)
        dest.writeDouble(tps)
        dest.writeInt(ttl)
        dest.writeString(vwrHtml)
        dest.writeLong(preEndTs)
        dest.writeLong(postEndTs)
        dest.writeString(liveMessage)
    }

    companion object CREATOR : Parcelable.Creator<ValidateResponse> {
        /**
         * vwrHtml is never null when written, so the !! read holds for parcels made by
         * writeToParcel; liveMessage may come back null.
         */
        override fun createFromParcel(source: Parcel) = ValidateResponse(
            source.readLong(),
            source.readInt(),
            source.readInt(),
            source.readDouble(),
            source.readInt(),
            source.readString()!!,
            source.readLong(),
            source.readLong(),
            source.readString()
        )

        override fun newArray(size: Int): Array<ValidateResponse?> = arrayOfNulls(size)
    }
}
