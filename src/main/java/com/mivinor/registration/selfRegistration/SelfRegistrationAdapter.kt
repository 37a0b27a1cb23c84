/*
 * Renders a self-registration form as a RecyclerView list, turning each RegistrationFieldDto into
 * a text input, dropdown, password box, title or description row chosen by its field_type.
 * getItemViewType maps the field type to a layout resource, onCreateViewHolder inflates that
 * layout into a matching holder, and onBindViewHolder casts the holder back by field type and
 * calls one bind method. Every bind method reads the stored answer from viewModel.getData and
 * writes it into the row, so values come back when rows are recycled or rebound. Phone and date
 * rows get input masks whose watchers are recorded in the adapter's fields, so removeMasks can
 * detach them when that EditText is later bound as another kind of field.
 */
package com.mivinor.registration.selfRegistration

import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.adapters.NFDropDownAdapter
import com.mivinor.helpers.Validator
import com.mivinor.helpers.setDateTextChangeListener
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.helpers.setPhoneNumberTextChangeListener
import com.mivinor.registration.RegistrationFieldDto
import com.mivinor.registration.RegistrationRequiredData
import com.mivinor.registration.RegistrationViewType
import com.mivinor.views.NFEditText
import com.mivinor.views.NFTextView

/**
 * The validator only drives the password rule icons, while the viewModel supplies saved values,
 * the verification timer state and the resend request.
 */
class SelfRegistrationAdapter(private val validator: Validator, val viewModel: SelfRegistrationViewModel) :
    ListAdapter<RegistrationFieldDto, RecyclerView.ViewHolder>(diffCallback) {

    /**
     * The last phone mask watcher and the EditText it was installed on; removeMasks compares
     * against this EditText by identity before it detaches the watcher.
     */
    var phoneTextWatcher: TextWatcher? = null
    var phoneEditText: EditText? = null

    /**
     * The same pair for the date mask, filled in by the callback passed to
     * setDateTextChangeListener.
     */
    var dateTextWatcher: TextWatcher? = null
    var dateEditText: EditText? = null

    inner class EditTextViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class SpinnerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class PasswordViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class DescriptionViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * The layout resource id itself serves as the view type, so onCreateViewHolder can inflate it
     * directly; all ten text-like types, UNEXPECTED included, share input_layout_view.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).field_type) {
            RegistrationViewType.INPUT_FIELD,
            RegistrationViewType.EMAIL,
            RegistrationViewType.PHONE_NUMBER,
            RegistrationViewType.BIRTH_DATE,
            RegistrationViewType.NUMERIC,
            RegistrationViewType.ALPHA,
            RegistrationViewType.ALPHA_NUMERIC,
            RegistrationViewType.ALPHA_NUMERIC_SPECIAL,
            RegistrationViewType.PHONE_NUMBER_VERIFICATION,
            RegistrationViewType.UNEXPECTED -> R.layout.input_layout_view
            RegistrationViewType.DROPDOWN_OPTION_SELECTOR, RegistrationViewType.GENDER_OPTION_SELECTOR -> R.layout.spinner_view
            RegistrationViewType.PASSWORD -> R.layout.fragment_password
            RegistrationViewType.TEXT_VIEW_TITLE -> R.layout.title_view
            RegistrationViewType.TEXT_VIEW_DESCRIPTION -> R.layout.description_view
        }
    }

    /**
     * Any view type not matched explicitly falls to the else branch, which is where
     * input_layout_view rows end up.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.spinner_view -> SpinnerViewHolder(getLayoutInflater(parent, R.layout.spinner_view))
            R.layout.fragment_password -> PasswordViewHolder(getLayoutInflater(parent, R.layout.fragment_password))
            R.layout.title_view -> TitleViewHolder(getLayoutInflater(parent, R.layout.title_view))
            R.layout.description_view -> DescriptionViewHolder(getLayoutInflater(parent, R.layout.description_view))
            else -> EditTextViewHolder(getLayoutInflater(parent, R.layout.input_layout_view))
        }
    }

    private fun getLayoutInflater(parent: ViewGroup, layout: Int): View {
        return LayoutInflater.from(parent.context)
            .inflate(layout, parent, false)
    }

    /**
     * The casts depend on getItemViewType having picked the holder class for the same field_type,
     * so both when blocks must be changed together when a type is added.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)

        when (item.field_type) {
            RegistrationViewType.INPUT_FIELD,
            RegistrationViewType.EMAIL,
            RegistrationViewType.PHONE_NUMBER,
            RegistrationViewType.BIRTH_DATE,
            RegistrationViewType.NUMERIC,
            RegistrationViewType.ALPHA,
            RegistrationViewType.ALPHA_NUMERIC,
            RegistrationViewType.ALPHA_NUMERIC_SPECIAL,
            RegistrationViewType.PHONE_NUMBER_VERIFICATION -> {
                val viewHolder = holder as EditTextViewHolder
                this.bindEditText(viewHolder, item)
            }
            RegistrationViewType.DROPDOWN_OPTION_SELECTOR, RegistrationViewType.GENDER_OPTION_SELECTOR -> {
                val viewHolder = holder as SpinnerViewHolder
                this.bindSpinner(viewHolder, item)
            }
            RegistrationViewType.PASSWORD -> {
                val viewHolder = holder as PasswordViewHolder
                this.bindPassword(viewHolder, item)
            }
            RegistrationViewType.TEXT_VIEW_TITLE -> {
                val viewHolder = holder as TitleViewHolder
                this.bindTitle(viewHolder, item)
            }
            RegistrationViewType.TEXT_VIEW_DESCRIPTION -> {
                val viewHolder = holder as DescriptionViewHolder
                this.bindDescription(viewHolder, item)
            }
            RegistrationViewType.UNEXPECTED -> {
                val viewHolder = holder as EditTextViewHolder
                this.bindEditText(viewHolder, item)
            }
        }
    }

    private fun bindTitle(holder: TitleViewHolder, item: RegistrationFieldDto) {
        holder.itemView.findViewById<TextView>(R.id.titleText).text = item.title
    }

    private fun bindDescription(holder: DescriptionViewHolder, item: RegistrationFieldDto) {
        // Descriptions take their text from title as well, as the DTO supplies no other text for
        // this row.
        holder.itemView.findViewById<TextView>(R.id.descriptionText).text = item.title
    }

    /**
     * options labels take priority; register_dropdown_options bodies are used only when options is
     * null, and if both are null no adapter is set on the spinner.
     */
    private fun bindSpinner(viewHolder: SpinnerViewHolder, item: RegistrationFieldDto) {
        viewHolder.itemView.findViewById<TextView>(R.id.spinnerTitle).text = item.title

        if (item.options != null) {
            val dropdownOptions = item.options.map { dropdownOption -> dropdownOption.label }

            setupDropDown(viewHolder, item, dropdownOptions, item.placeholder_text)
        } else {
            item.register_dropdown_options?.let {
                val dropdownOptions = item.register_dropdown_options.map { dropdownOption ->
                    dropdownOption.body
                }

                setupDropDown(viewHolder, item, dropdownOptions, item.placeholder_text)
            }
        }
    }

    /**
     * The spinner list always gets a first entry, the placeholder or the select string, so real
     * options start at index 1; for options A and B with no placeholder the list is select, A, B.
     */
    private fun setupDropDown(viewHolder: SpinnerViewHolder, item: RegistrationFieldDto, optionsList: List<String?>, placeholder: String?) {
        val optionsListToDisplay = optionsList.toMutableList()
        if (placeholder != null && placeholder.isNotEmpty()) {
            optionsListToDisplay.add(0, placeholder)
        } else {
            optionsListToDisplay.add(0, viewHolder.itemView.context.getString(R.string.select))
        }

        val adapter = NFDropDownAdapter(
            viewHolder.itemView.context,
            R.layout.spinner_layout,
            optionsListToDisplay.toTypedArray(),
            false,
            true
        )

        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item)

        viewHolder.itemView.findViewById<AppCompatSpinner>(R.id.spinner)
            .adapter = adapter

        // The saved value is matched as text against the display list, so a saved B selects
        // position 2 in the list above, and the placeholder is counted in that index.
        val savedValue = viewModel.getData(item)?.toString()
        if (savedValue != null) {
            viewHolder.itemView.findViewById<AppCompatSpinner>(R.id.spinner)
                .setSelection(adapter.getPosition(savedValue))
        }
    }

    /**
     * Focus is requested each time the password row binds, and the required indicator is always
     * hidden for this row.
     */
    private fun bindPassword(viewHolder: PasswordViewHolder, item: RegistrationFieldDto) {
        viewHolder.itemView.findViewById<NFEditText>(R.id.password_edit_text).requestFocus()
        viewHolder.itemView.findViewById<TextView>(R.id.passwordTitle).text = item.title
        viewHolder.itemView.findViewById<NFEditText>(R.id.password_edit_text).background =
            ContextCompat.getDrawable(viewHolder.itemView.context, R.drawable.edittext_white_background)

        viewHolder.itemView.findViewById<TextView>(R.id.pw_required_indicator).visibility = View.GONE

        // The validation listener is attached before the saved password is written back into the
        // field.
        passwordValidationListener(viewHolder)

        val savedValue = viewModel.getData(item)?.toString()
        if (savedValue != null) {
            viewHolder.itemView.findViewById<NFEditText>(R.id.password_edit_text).setText(savedValue)
        }
    }

    /**
     * Each text change checks all three rules again, and each rule icon switches between the
     * filled radio image and the off image on its own, so fixing one rule does not affect the
     * others.
     */
    private fun passwordValidationListener(viewHolder: PasswordViewHolder) {
        viewHolder.itemView.findViewById<NFEditText>(R.id.password_edit_text)
            .setOnTextChangeListener {
                if (validator.hasPasswordLength(it)) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.password_rule1).setImageResource(R.drawable.ic_radio_filled_icon)
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.password_rule1).setImageResource(R.drawable.ic_off)
                }

                if (validator.hasLowerAndUpperCase(it)) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.password_rule2).setImageResource(R.drawable.ic_radio_filled_icon)
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.password_rule2).setImageResource(R.drawable.ic_off)
                }

                if (validator.hasNumber(it)) {
                    viewHolder.itemView.findViewById<ImageView>(R.id.password_rule3).setImageResource(R.drawable.ic_radio_filled_icon)
                } else {
                    viewHolder.itemView.findViewById<ImageView>(R.id.password_rule3).setImageResource(R.drawable.ic_off)
                }
            }
    }

    /**
     * Mask and filter setup comes first so that the input type and length cap are in place before
     * the saved text is set at the end of this method.
     */
    private fun bindEditText(viewHolder: EditTextViewHolder, item: RegistrationFieldDto) {
        when (item.field_type) {
            RegistrationViewType.PHONE_NUMBER -> {
                this.setPhoneNumberMask(viewHolder)
            }
            RegistrationViewType.BIRTH_DATE -> {
                this.setDateMask(viewHolder)
            }
            // max_length may be null here. The masks of the row's earlier use are removed first,
            // so their watchers and length caps do not stay.
            RegistrationViewType.NUMERIC, RegistrationViewType.PHONE_NUMBER_VERIFICATION -> {
                this.removeMasks(viewHolder)
                this.setFilters(viewHolder, InputType.TYPE_CLASS_NUMBER, item.max_length)
            }
            else -> {
                this.removeMasks(viewHolder)
            }
        }

        // An explicit placeholder wins; otherwise the hint is looked up by the field id, and an
        // unknown id gives an empty hint.
        viewHolder.itemView.findViewById<NFEditText>(R.id.editText).hint = item.placeholder_text ?: getHint(item.id)

        viewHolder.itemView.findViewById<TextView>(R.id.title).text = item.title

        // Only the verification row shows a resend control: with no timer running the tappable
        // resend text is visible, and while the timer exists the other text is shown in its place.
        if (item.field_type == RegistrationViewType.PHONE_NUMBER_VERIFICATION) {
            if (viewModel.timer == null) {
                viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgainTextView).visibility = View.VISIBLE
                viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgain2MinTextView).visibility = View.GONE
            } else {
                viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgainTextView).visibility = View.GONE
                viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgain2MinTextView).visibility = View.VISIBLE
            }

            viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgainTextView).setOnClickListener {
                // Passing true asks the view model for a repeated request of the code.
                viewModel.requestVerificationCode(true)
            }
        } else {
            // Both resend texts are hidden on every other input row, so a recycled verification
            // row does not keep showing them.
            viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgainTextView).visibility = View.GONE
            viewHolder.itemView.findViewById<NFTextView>(R.id.sendAgain2MinTextView).visibility = View.GONE
        }

        val savedValue = viewModel.getData(item)?.toString()
        // An empty string is written when nothing is saved, so a recycled row does not show the
        // previous field's text.
        viewHolder.itemView.findViewById<NFEditText>(R.id.editText).setText(savedValue ?: "")
    }

    /**
     * Only watchers recorded for this exact EditText are removed, then the field is reset to plain
     * text with the default cap of 1000 characters.
     */
    private fun removeMasks(viewHolder: EditTextViewHolder) {
        val editText = viewHolder.itemView.findViewById<NFEditText>(R.id.editText)
        if (phoneEditText === editText) editText.removeTextChangedListener(phoneTextWatcher)
        if (dateEditText === editText) editText.removeTextChangedListener(dateTextWatcher)
        setFilters(viewHolder, InputType.TYPE_CLASS_TEXT)
    }

    /**
     * Date fields use the datetime keyboard with a cap of 10 characters, and the change callback
     * here does nothing.
     */
    private fun setDateMask(viewHolder: EditTextViewHolder) {
        this.setFilters(viewHolder, InputType.TYPE_CLASS_DATETIME, 10)

        viewHolder.itemView.findViewById<NFEditText>(R.id.editText).setDateTextChangeListener(
            listener = {

            },
            textWatcher = {
                dateEditText = viewHolder.itemView.findViewById(R.id.editText)
                dateTextWatcher = it
            }
        )
    }

    /**
     * Phone fields use the phone keyboard with a cap of 14 characters, which includes any
     * characters the mask inserts; the change callback here does nothing.
     */
    private fun setPhoneNumberMask(viewHolder: EditTextViewHolder) {
        this.setFilters(viewHolder, InputType.TYPE_CLASS_PHONE, 14)

        viewHolder.itemView.findViewById<NFEditText>(R.id.editText).setPhoneNumberTextChangeListener(
            {

            },
            {
                // The watcher passed back by the helper is stored together with this EditText so
                // that removeMasks can later detach it.
                phoneEditText = viewHolder.itemView.findViewById(R.id.editText)
                phoneTextWatcher = it
            }
        )
    }

    // A null maxLength leaves the current length filters in place
    private fun setFilters(viewHolder: EditTextViewHolder, inputType: Int, maxLength: Int? = 1000) {
        // The input type is always set, even when maxLength is null and the length filters stay as
        // they were.
        viewHolder.itemView.findViewById<NFEditText>(R.id.editText).inputType = inputType
        if (maxLength != null) {
            // This replaces the whole filter array, so any other filter on the field is dropped as
            // well.
            viewHolder.itemView.findViewById<NFEditText>(R.id.editText).filters = arrayOf(InputFilter.LengthFilter(maxLength))
        }
    }

    /**
     * The field id is matched against the restName of each RegistrationRequiredData value; the
     * first match supplies hintText, and either no match or a null hintText gives an empty string.
     */
    private fun getHint(s: String): String {
        var hint: String? = ""

        val data = RegistrationRequiredData.values().find {
            s == it.restName
        }

        data?.let {
            hint = it.hintText
        }

        return hint ?: ""
    }

    companion object {
        /**
         * Both checks use full equality, so an item whose contents change counts as a different
         * item and DiffUtil handles it as a removal plus an insertion instead of a change in
         * place.
         */
        val diffCallback = object : DiffUtil.ItemCallback<RegistrationFieldDto>() {
            override fun areItemsTheSame(oldItemDto: RegistrationFieldDto, newItemDto: RegistrationFieldDto): Boolean = oldItemDto == newItemDto

            override fun areContentsTheSame(oldItemDto: RegistrationFieldDto, newItemDto: RegistrationFieldDto): Boolean = oldItemDto == newItemDto
        }
    }
}
