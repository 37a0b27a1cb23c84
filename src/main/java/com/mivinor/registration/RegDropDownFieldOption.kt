/*
 * Holds one drop-down choice, made of an id and its display text. It is Parcelable, so it can be
 * passed between Android components.
 */
package com.mivinor.registration

import android.os.Parcel
import android.os.Parcelable

data class RegDropDownFieldOption(val hash_id:String?, var body:String?) : Parcelable{
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
      writeString(hash_id)
      writeString(body)
    }
  }

  companion object CREATOR : Parcelable.Creator<RegDropDownFieldOption> {
    override fun createFromParcel(parcel: Parcel): RegDropDownFieldOption {
      // Reads the two strings in the same order that writeToParcel wrote them, hash_id and then
      // body. Changing the order on either side would swap the fields.
      return RegDropDownFieldOption(parcel.readString(), parcel.readString())
    }

    override fun newArray(size: Int): Array<RegDropDownFieldOption?> {
      return arrayOfNulls(size)
    }
  }

}
