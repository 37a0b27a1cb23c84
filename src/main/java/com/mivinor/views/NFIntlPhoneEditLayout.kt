/*
 * A row that combines a country-code picker with an NFEditText, both inflated from
 * nf_international_phone_edit. The edit text is registered with the picker, and the getters build
 * their values from both.
 */
package com.mivinor.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.hbb20.CountryCodePicker
import com.mivinor.R

class NFIntlPhoneEditLayout : LinearLayout {
    private lateinit var ccp: CountryCodePicker
    private lateinit var phoneEditText: NFEditText

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.nf_international_phone_edit, this)
        ccp = findViewById(R.id.ccp)
        phoneEditText = findViewById(R.id.phone_edit_text_box)
        ccp.registerCarrierNumberEditText(phoneEditText)
    }

    /**
     * Strips hyphens from the typed number and joins it to the plus-prefixed code with a single
     * hyphen, so "+44" and "20-7946" give "+44-207946".
     */
    public fun getPhoneNumberPlainText(): String {
        val countryCode = ccp.selectedCountryCodeWithPlus
        val phone = phoneEditText.text?.replace("-".toRegex(), "")
        return "$countryCode-$phone"
    }

    /**
     * Returns the code without a plus, such as "44".
     */
    public fun getCountryCode(): String {
        return ccp.selectedCountryCode
    }

}
