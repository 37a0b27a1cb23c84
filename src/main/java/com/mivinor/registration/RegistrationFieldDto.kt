/*
 * Describes one registration form field, with its input limits and options, and carries it between
 * Android components through a Parcel. writeToParcel and createFromParcel must handle fields in
 * the same order. Each nullable value is written as a 0 or 1 presence flag and then the value, and
 * each list as a flag, a count and its elements. isCustom and the two email-domain helpers read
 * field_type and the domain-restriction entries of extra_reg_field_options.
 */
package com.mivinor.registration

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class RegistrationFieldDto(
    val id: String,
    val hashId: String?,
    val title: String,
    val field_type: RegistrationViewType,
    val min_length: Int? = null,
    val max_length: Int? = null,
    val min_value: Int? = null,
    var error_message: String? = null,
    val options: List<GenderFieldOption>? = null,
    val register_dropdown_options: List<RegDropDownFieldOption>? = null,
    val placeholder_text: String? = null,
    val required: Boolean? = null,
    val extra_reg_field_options: List<ExtraRegFieldShape>? = null,
    val enableCodeResend: Boolean = true,
) : Parcelable {

    /**
     * True only for the four listed text-entry types; every other field_type gives false.
     */
    val isCustom: Boolean get() {
        return listOf(
            RegistrationViewType.NUMERIC,
            RegistrationViewType.ALPHA_NUMERIC,
            RegistrationViewType.ALPHA_NUMERIC_SPECIAL,
            RegistrationViewType.ALPHA
        ).contains(field_type)
    }

    fun isDomainValid(emailToVerify: String): Boolean {
        extra_reg_field_options?.filter { it.isDomainRestriction }?.let {
            it.forEach { shape ->
                if (emailToVerify.endsWith(shape.option_data))
                    return true
            }
            // Reached when no entry matched, including when the filtered list is empty.
            return false
        }
        // A null extra_reg_field_options also gives false.
        return false
    }

    /**
     * Joins the restricted domains with joinToString's default ", " separator, e.g. "a.com,
     * b.org". Returns null when extra_reg_field_options is null.
     */
    fun requiredEmailDomainText(): String? {
        return extra_reg_field_options?.filter {
            it.isDomainRestriction
        }?.joinToString {
            it.option_data
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    companion object CREATOR : Parcelable.Creator<RegistrationFieldDto> {
        override fun createFromParcel(parcel: Parcel): RegistrationFieldDto {
            // Kotlin evaluates these arguments in the order written, so each flag is read before
            // its value. Reordering the arguments would shift every later read.
            return RegistrationFieldDto(
                id = parcel.readString()!!,
                hashId = parcel.readString(),
                title = parcel.readString()!!,
                field_type = RegistrationViewType.valueOf(parcel.readString()!!),
                min_length = if (parcel.readInt() == 0) null else parcel.readInt(),
                max_length = if (parcel.readInt() == 0) null else parcel.readInt(),
                min_value = if (parcel.readInt() == 0) null else parcel.readInt(),
                error_message = parcel.readString(),
                options = if (parcel.readInt() == 0) null else ArrayList<GenderFieldOption>().apply {
                    // This count is written just after the flag 1, and one element is read per
                    // count.
                    repeat(parcel.readInt()) {
                        // Elements are written by each option's own writeToParcel, so that format
                        // must match this creator.
                        add(parcelableCreator<GenderFieldOption>().createFromParcel(parcel))
                    }
                },
                register_dropdown_options = if (parcel.readInt() == 0) null else ArrayList<RegDropDownFieldOption>().apply {
                    repeat(parcel.readInt()) {
                        add(RegDropDownFieldOption.CREATOR.createFromParcel(parcel))
                    }
                },
                placeholder_text = parcel.readString(),
                required = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                extra_reg_field_options = if (parcel.readInt() == 0) null else ArrayList<ExtraRegFieldShape>().apply {
                    repeat(parcel.readInt()) {
                        add(parcelableCreator<ExtraRegFieldShape>().createFromParcel(parcel))
                    }
                },
                enableCodeResend = parcel.readInt() != 0,
            )

        }

        /**
         * Returns an empty array of nulls for the platform to fill.
         */
        override fun newArray(size: Int): Array<RegistrationFieldDto?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any field added here needs a matching read at the same position in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(hashId)
        parcel.writeString(title)
        // Stored by constant name and restored with valueOf, which throws for a name that is not a
        // RegistrationViewType constant.
        parcel.writeString(field_type.name)
        // Flag 0 means null, and no value follows. Flag 1 is followed by the value itself.
        if (min_length == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(min_length)
        }
        if (max_length == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(max_length)
        }
        if (min_value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(min_value)
        }
        parcel.writeString(error_message)
        if (options == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(options.size)
            for (option in options)
                option.writeToParcel(parcel, flags)
        }
        if (register_dropdown_options == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(register_dropdown_options.size)
            for (option in register_dropdown_options)
                option.writeToParcel(parcel, flags)
        }
        parcel.writeString(placeholder_text)
        // The flag plus a 1/0 value keeps the three states null, true and false apart.
        if (required == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(if (required) 1 else 0)
        }
        if (extra_reg_field_options == null) parcel.writeInt(0)
        else {
            parcel.writeInt(1)
            parcel.writeInt(extra_reg_field_options.size)
            for (option in extra_reg_field_options)
                option.writeToParcel(parcel, flags)
        }
        // Never null, so it is written as a single int with no presence flag.
        parcel.writeInt(if (enableCodeResend) 1 else 0)
    }
}
