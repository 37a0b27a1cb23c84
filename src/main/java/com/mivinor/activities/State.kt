/*
 * Holds the state of the journal editor, with homework prompt, draft text, sharing flags, page and
 * submit/edit modes, as an immutable value that survives being passed as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and Creator.createFromParcel reads them back
 * positionally in that same order. Booleans travel as 1/0 ints. The optional journal is preceded
 * by a presence marker, and homework goes through Java serialization.
 */
package com.mivinor.activities

import android.os.Parcel
import android.os.Parcelable
import com.mivinor.models.Homework
import com.mivinor.models.Journal
import java.io.Serializable

data class State(
    val loaded: Boolean = false,
    val originalJournal: Journal? = null,
    val hwTitle: String? = null,
    val hwPrompt: String? = null,
    val journalTitle: String = "",
    val journalContent: String = "",
    val sendToProvider: Boolean = true,
    val providerCanReadJournals: Boolean = true,
    val page: Int = 0,
    val submitting: Boolean = false,
    val edit: Boolean = false,
    val skipIntro: Boolean = false,
    val homework: Homework? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Written as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (loaded) 1 else 0)

        // Marker 0 means null and 1 means a Journal follows; the Creator reads this int before
        // deciding whether to call Journal.CREATOR.
        if (originalJournal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            originalJournal.writeToParcel(parcel, flags)
        }

        parcel.writeString(hwTitle)
        parcel.writeString(hwPrompt)
        // These two are non-nullable here, so the Creator reads them back with !!.
        parcel.writeString(journalTitle)
        parcel.writeString(journalContent)
        parcel.writeInt(if (sendToProvider) 1 else 0)
        parcel.writeInt(if (providerCanReadJournals) 1 else 0)
        parcel.writeInt(page)
        parcel.writeInt(if (submitting) 1 else 0)
        parcel.writeInt(if (edit) 1 else 0)
        parcel.writeInt(if (skipIntro) 1 else 0)
        // A non-null homework must be Serializable at runtime, or this cast throws
        // ClassCastException.
        parcel.writeSerializable(homework as Serializable?)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<State> {
        override fun createFromParcel(parcel: Parcel): State {
            // Arguments must match writeToParcel's order exactly; a new field has to be inserted
            // at the same position in both methods, or every later read is shifted.
            return State(
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else Journal.CREATOR.createFromParcel(parcel),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readSerializable() as Homework?)
        }

        override fun newArray(size: Int): Array<State?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<State> = Creator()
    }
}
