/*
 * A journal entry that can be sent as a request parameter map and passed between Android
 * components as a Parcelable through a hand-written Creator. Each nullable date is written with an
 * int flag first, and the reader checks that flag before reading a double.
 */
package com.mivinor.models

import android.os.Parcel
import android.os.Parcelable

data class Journal(
  var hash_id: String? = null,
  var hidden: Boolean = false,
  var title: String = "",
  var contents: String = "",
  var date_created: Double? = null,
  var date_edited: Double? = null,
  ): Parcelable, ParameterCollectorIf {
  /**
   * A null hash_id or null date is left out of the map. hidden, title and contents are always
   * sent.
   */
  override val parameters: Map<String, Any> get() {
    val params: MutableMap<String, Any> = mutableMapOf()
    if (hash_id != null) {
      params["hash_id"] = hash_id!!
    }
    params["hidden"] = hidden
    params["title"] = title
    params["contents"] = contents
    if (date_created != null) {
      params["date_created"] = date_created!!
    }
    if (date_edited != null) {
      params["date_edited"] = date_edited!!
    }

    return params
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The write order here must match the read order in createFromParcel. Example: date_created null
   * and date_edited 5.0 write 0, then 1, then 5.0.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(hash_id)
    dest.writeInt(if (hidden) 1 else 0)
    dest.writeString(title)
    dest.writeString(contents)
    if (date_created == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(date_created!!)
    }
    if (date_edited == null) {
      dest.writeInt(0)
    } else {
      dest.writeInt(1)
      dest.writeDouble(date_edited!!)
    }
  }

  class Creator : Parcelable.Creator<Journal> {
    override fun createFromParcel(parcel: Parcel): Journal {
      // Kotlin evaluates arguments left to right, so these reads consume the parcel in the order
      // writeToParcel wrote it. Title and contents are never written as null because their
      // properties are non-null, which keeps the !! checks from failing on data written by this
      // class.
      return Journal(
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
      )
    }

    override fun newArray(size: Int): Array<Journal?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Journal> = Creator()
  }
}
