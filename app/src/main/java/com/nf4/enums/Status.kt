/*
 * Queue states that can be passed through an Android Parcel. writeToParcel stores only the
 * constant's name, and Creator reads it back with valueOf. Renaming a constant therefore breaks
 * reading parcels written under the old name. isPrePost and isWait classify states for callers.
 */
package com.nf4.enums

import android.os.Parcel
import android.os.Parcelable

internal enum class Status: Parcelable {
    NONE,
    PRE_WAIT,
    POST_WAIT,
    WAIT,
    BLOCK,
    MACRO;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Status> = Creator()

        fun isPrePost(status: Status): Boolean {
            return status in setOf(PRE_WAIT, POST_WAIT)
        }

        fun isWait(status: Status): Boolean {
            return status == WAIT
        }
    }

    class Creator : Parcelable.Creator<Status> {
        override fun createFromParcel(parcel: Parcel): Status {
            // The non-null assertion throws if the parcel holds a null string. valueOf throws
            // IllegalArgumentException when the name matches no constant.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Status?> {
            return arrayOfNulls(size)
        }
    }
}
