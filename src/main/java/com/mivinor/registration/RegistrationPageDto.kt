/*
 * Makes a registration page's data passable through an Android Parcel. writeToParcel writes the
 * page id name, the field count, each field, and then the five optional strings. The parcel
 * constructor reads them back in exactly that order, so the two must change together. Each field's
 * own bytes are handled by RegistrationFieldDto's parcel code.
 */
package com.mivinor.registration

import android.os.Parcel
import android.os.Parcelable

data class RegistrationPageDto(
    val page_id: RegistrationPageId,
    var registration_fields: List<RegistrationFieldDto>,
    val terms_link: String? = null,
    val privacy_link: String? = null,
    var terms_label: String? = null,
    var privacy_label: String? = null,
    var org_name: String? = null
) : Parcelable {
    /**
     * The primary constructor takes only the first four values, so the three labels are read in
     * the body afterwards, keeping the write order.
     */
    constructor(parcel: Parcel) : this(
        RegistrationPageId.valueOf(parcel.readString()!!),
        ArrayList<RegistrationFieldDto>().apply {
            val size = parcel.readInt()
            for (i in 0 until size) add(RegistrationFieldDto.CREATOR.createFromParcel(parcel))
        },
        parcel.readString(),
        parcel.readString()
    ) {
        terms_label = parcel.readString()
        privacy_label = parcel.readString()
        org_name = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(page_id.name)
        // The count comes before the entries; for example, 2 is followed by two field records.
        parcel.writeInt(registration_fields.size)
        registration_fields.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeString(terms_link)
        parcel.writeString(privacy_link)
        parcel.writeString(terms_label)
        parcel.writeString(privacy_label)
        parcel.writeString(org_name)
    }

    companion object CREATOR : Parcelable.Creator<RegistrationPageDto> {
        override fun createFromParcel(parcel: Parcel): RegistrationPageDto {
            return RegistrationPageDto(parcel)
        }

        override fun newArray(size: Int): Array<RegistrationPageDto?> {
            return arrayOfNulls(size)
        }
    }
}
