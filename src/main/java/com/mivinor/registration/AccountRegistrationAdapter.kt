/*
 * Shows a list of registration fields as RecyclerView rows, with a phone-entry row for
 * PHONE_NUMBER and a generic text row for every other entry. The adapter picks a view type from
 * each list element, inflates the matching layout and passes the element and the shared listener
 * to that holder's bind. Each bind fills the row from requiredField (title, earlier value, limits,
 * tooltip) and then attaches a change listener. That listener writes the typed text back into
 * requiredField.enteredValue and calls listener.textChanged(), so the list entries are the mutable
 * state shared between the rows and the listener's owner.
 */
package com.mivinor.registration

import android.text.InputFilter
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hbb20.CountryCodePicker
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.NFConstants
import com.mivinor.helpers.exhaustive
import com.mivinor.helpers.setDateTextChangeListener
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.helpers.setOnTextChangeListenerCharSequence
import com.mivinor.views.NFEditText
import com.mivinor.views.NFIntlPhoneEditLayout
import com.mivinor.views.NFTextView

/**
 * Rows appear in the order of registrationFields, and the adapter writes user input into the
 * requiredField of those same entries.
 */
class AccountRegistrationAdapter(
    val registrationFields: List<RegistrationRequiredData>,
    val listener: AccountRegistrationListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * PHONE_NUMBER maps to 1 and everything else to 0; onCreateViewHolder and onBindViewHolder
     * rely on this mapping, and a mismatch would make the cast in onBindViewHolder throw
     * ClassCastException.
     */
    override fun getItemViewType(position: Int): Int {
        return when (registrationFields[position]) {
            RegistrationRequiredData.PHONE_NUMBER -> 1
            else -> 0
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Only 0 gets the generic field layout; any other view type gets the phone layout.
        return if (viewType == 0) {
            AccountRegistrationFieldViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_reg_field, parent, false)
            )
        } else {
            AccountRegistrationPhoneViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_reg_field_phone, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return registrationFields.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // bind sets tooltip visibility but never resets it to GONE, so a holder reused for another
        // entry could keep a tooltip it should not show; this call keeps the holder out of the
        // recycled pool.
        viewHolder.setIsRecyclable(false)
        // Repeats the PHONE_NUMBER test from getItemViewType, so each cast matches the holder type
        // created for that position.
        if (registrationFields[position] == RegistrationRequiredData.PHONE_NUMBER) {
            (viewHolder as AccountRegistrationPhoneViewHolder).bind(registrationFields[position], listener)
        } else {
            (viewHolder as AccountRegistrationFieldViewHolder).bind(registrationFields[position], listener)
        }
    }

    class AccountRegistrationFieldViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val titleText: TextView = itemView.findViewById(R.id.title)
        val editText: NFEditText = itemView.findViewById(R.id.editText)
        private val toolTipText: NFTextView = itemView.findViewById(R.id.tool_tip_textView)

        fun bind(
            registrationRequiredData: RegistrationRequiredData,
            listener: AccountRegistrationListener,
        ) {

            // When requiredField or readable_name is null, the title keeps whatever text the
            // layout inflated with.
            registrationRequiredData.requiredField?.readable_name?.let {
                titleText.text = it
            }

            // Restores a value typed earlier; this runs before the change listener is attached
            // below, so this setText does not report back through this bind's listener.
            registrationRequiredData.requiredField?.enteredValue?.let {
                editText.setText(it)
            }

            // The assignment inside let yields Unit, not null, so run executes only when
            // requiredField or placeholder_text is null and then falls back to hintText.
            registrationRequiredData.requiredField?.placeholder_text?.let {
                editText.hint = it
            } ?: run {
                editText.hint = registrationRequiredData.hintText
            }

            // This replaces the whole filter array; the CODE and DOB branches below overwrite it
            // again with 7 and 10, so max_len only limits the other field types.
            registrationRequiredData.requiredField?.max_len?.let {
                editText.filters = arrayOf(InputFilter.LengthFilter(it.toInt()))
            }

            // The tooltip is shown only for non-empty text, and the failed-verification block at
            // the end of bind may replace its text and colour.
            if (!registrationRequiredData.requiredField?.tool_tip_text.isNullOrEmpty()) {
                toolTipText.visibility = View.VISIBLE
                toolTipText.setTextColor(
                    ContextCompat.getColor(
                        MivinorApplication.getAppContext(),
                        R.color.newBrandGrey10
                    )
                )
                toolTipText.text = registrationRequiredData.requiredField?.tool_tip_text
            }

            // The node text is read from editText when accessibility builds the node info, so it
            // reflects the current input rather than the value at bind time.
            editText.accessibilityDelegate = object : View.AccessibilityDelegate() {
                override fun onInitializeAccessibilityNodeInfo(
                    v: View,
                    info: AccessibilityNodeInfo
                ) {
                    super.onInitializeAccessibilityNodeInfo(v, info)
                    info.text = editText.text.toString()
                }
            }

            // The when is used as a statement, and .exhaustive makes every enum case be handled
            // here.
            when (registrationRequiredData) {
                RegistrationRequiredData.CODE -> {
                    // The visible-password variation gives a plain text keyboard, and the code is
                    // capped at 7 characters.
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    editText.filters = arrayOf(InputFilter.LengthFilter(7))
                    // Both sizes are converted from dp to pixels; at a display density of 2.0,
                    // 48dp by 138dp becomes 96 by 276 px after toInt truncation.
                    val dpHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 48f, editText.context.resources.displayMetrics
                    )
                    val dpWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 138f, editText.context.resources.displayMetrics
                    )
                    editText.layoutParams = LinearLayout.LayoutParams(dpWidth.toInt(), dpHeight.toInt())
                    // Stores the editText's Editable as enteredValue and then notifies the
                    // listener; the trailing empty lambda is the helper's second callback, which
                    // does nothing here.
                    editText.setDateTextChangeListener(
                        listener = {
                            registrationRequiredData.requiredField?.enteredValue = editText.text
                            listener.textChanged()
                        },
                    ) {}
                }
                // A date of birth uses the datetime input class, a 10-character limit and a fixed
                // box 140dp wide by 48dp high.
                RegistrationRequiredData.DOB -> {
                    editText.inputType = InputType.TYPE_CLASS_DATETIME
                    editText.filters = arrayOf(InputFilter.LengthFilter(10))
                    val dpHeight = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 48f, editText.context.resources.displayMetrics
                    )
                    val dpWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 140f, editText.context.resources.displayMetrics
                    )
                    editText.layoutParams = LinearLayout.LayoutParams(dpWidth.toInt(), dpHeight.toInt())
                    editText.setDateTextChangeListener(
                        listener = {
                            registrationRequiredData.requiredField?.enteredValue = editText.text
                            listener.textChanged()
                        },
                    ) {}
                }
                // The email keyboard variation applies, and length is limited only by max_len if
                // the server sent one.
                RegistrationRequiredData.EMAIL -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                    editText.setOnTextChangeListenerCharSequence {
                        registrationRequiredData.requiredField?.enteredValue = it
                        listener.textChanged()
                    }
                }
                // PHONE_NUMBER entries are always routed to AccountRegistrationPhoneViewHolder, so
                // this empty branch only satisfies exhaustive.
                RegistrationRequiredData.PHONE_NUMBER -> {}
                // DOD_ID and MIVINOR_ID share a numeric keyboard and the same write-back listener.
                RegistrationRequiredData.DOD_ID, RegistrationRequiredData.MIVINOR_ID -> {
                    editText.inputType = InputType.TYPE_CLASS_NUMBER
                    editText.setOnTextChangeListenerCharSequence {
                        registrationRequiredData.requiredField?.enteredValue = it
                        listener.textChanged()
                    }
                }
                RegistrationRequiredData.EXTERNAL_PATIENT_ID -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT
                    editText.setOnTextChangeListenerCharSequence {
                        registrationRequiredData.requiredField?.enteredValue = it
                        listener.textChanged()
                    }
                }
                // First and last names get the person-name text variation.
                RegistrationRequiredData.FIRST_NAME, RegistrationRequiredData.LAST_NAME -> {
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
                    editText.setOnTextChangeListenerCharSequence {
                        registrationRequiredData.requiredField?.enteredValue = it
                        listener.textChanged()
                    }
                }
            }.exhaustive

            // A failed check always puts the box in its error state, but the tooltip changes only
            // when failedVerificationText is present; then it shows that text in grey7 even if no
            // tool_tip_text existed.
            if (registrationRequiredData.requiredField?.failedVerification == true) {
                editText.setErrorState(true)
                registrationRequiredData.requiredField?.failedVerificationText?.let {
                    toolTipText.text = it
                    toolTipText.setTextColor(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.newBrandGrey7
                        )
                    )
                    toolTipText.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Handles the PHONE_NUMBER row, splitting input between a country picker and a number box that
     * sit inside NFIntlPhoneEditLayout.
     */
    class AccountRegistrationPhoneViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {
        private val titleText: TextView = itemView.findViewById(R.id.title)
        val phoneEditText: NFIntlPhoneEditLayout = itemView.findViewById(R.id.phone_editText)
        private val phone_edit_text_box: NFEditText = itemView.findViewById(R.id.phone_edit_text_box)
        private val ccp: CountryCodePicker = itemView.findViewById(R.id.ccp)
        private val toolTipText: NFTextView = itemView.findViewById(R.id.tool_tip_textView)

        fun bind(
            registrationRequiredData: RegistrationRequiredData,
            listener: AccountRegistrationListener,
        ) {

            registrationRequiredData.requiredField?.readable_name?.let {
                titleText.text = it
            }

            // The saved value goes back into the inner text box, not into the wrapping phone
            // layout.
            registrationRequiredData.requiredField?.enteredValue?.let {
                phone_edit_text_box.setText(it)
            }

            // max_len limits only the inner number box, so the country code from the picker does
            // not count toward it.
            registrationRequiredData.requiredField?.max_len?.let {
                phone_edit_text_box.filters = arrayOf(InputFilter.LengthFilter(it.toInt()))
            }

            if (!registrationRequiredData.requiredField?.tool_tip_text.isNullOrEmpty()) {
                toolTipText.visibility = View.VISIBLE
                toolTipText.setTextColor(
                    ContextCompat.getColor(
                        MivinorApplication.getAppContext(),
                        R.color.newBrandGrey10
                    )
                )
                toolTipText.text = registrationRequiredData.requiredField?.tool_tip_text
            }

            // The value stored is phoneEditText.getPhoneNumberPlainText() rather than the raw box
            // text, so enteredValue takes the layout's own formatting of the number.
            phone_edit_text_box.setOnTextChangeListener {
                registrationRequiredData.requiredField?.enteredValue = phoneEditText.getPhoneNumberPlainText()
                listener.textChanged()
            }

            // Each country change is logged to analytics first. The tooltip is then hidden for
            // codes in NFConstants.validPhoneCountryCodes, which also hides any tool_tip_text set
            // above; for other codes it shows a salmon-coloured warning string.
            ccp.setOnCountryChangeListener {
                AnalyticLogger.logEvent(AnalyticEventName.tap_country_selector_signup, AnalyticContentType.onboarding, AnalyticScreenId.signup)
                if (ccp.selectedCountryNameCode in NFConstants.validPhoneCountryCodes) {
                    toolTipText.visibility = View.GONE
                } else {
                    toolTipText.visibility = View.VISIBLE
                    toolTipText.setTextColor(
                        ContextCompat.getColor(
                            MivinorApplication.getAppContext(),
                            R.color.salmon_v2_DA5A4B
                        )
                    )
                    toolTipText.text = view.context.getString(R.string.account_registration_fragment_tooltip_text)
                }
            }
        }
    }
}
