/*
 * Shows a password field with three rule indicators and acts as the view half of a presenter pair.
 * XML attributes read in onInflate are stored in fields and applied in onViewCreated, after
 * onCreateView has bound the views. Each focus gain or text change writes the text into
 * presenter.password, and the presenter answers by calling the three enable*Rule methods. Because
 * the views are lateinit, a PasswordPresenter built on this fragment must be created after
 * onCreateView. It must also exist before the user can type, since the listeners read presenter.
 */
package com.mivinor.password

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.helpers.dpToPxFloat
import com.mivinor.helpers.setFocusChanged
import com.mivinor.helpers.setOnTextChangeListener
import com.mivinor.views.NFEditText

/**
 * This fragment is an embeddable password input with a set of three rules. The fragment can be
 * made to display specific text when the text is empty or can just display a localized password
 * explanation.
 */
class PasswordFragment : Fragment(), PasswordContract.View {

    companion object {
        @JvmStatic
        fun newInstance(): PasswordFragment
                = PasswordFragment()
    }

    /**
     * Assigned by PasswordPresenter's init; the focus and text listeners read it, so any such
     * event before that throws UninitializedPropertyAccessException.
     */
    override lateinit var presenter: PasswordContract.Presenter

    private lateinit var passwordEditText: NFEditText
    private lateinit var passwordRule1: ImageView
    private lateinit var passwordRule1Text: TextView
    private lateinit var passwordRule2: ImageView
    private lateinit var passwordRule2Text: TextView
    private lateinit var passwordRule3: ImageView
    private lateinit var passwordRule3Text: TextView
    private lateinit var passwordTitle: LinearLayout
    private lateinit var passwordCardView: CardView

    private var displayPwRequiredIndicator = true
    private var pwHint: String? = null
    /**
     * Card elevation in pixels, restored when the field loses focus; 0 means none was given, and
     * onViewCreated then takes the layout's own value.
     */
    private var defaultElevation = 0f
    private var whiteBackground = false

    private var regFont: Typeface? = null
    private var semiBoldFont: Typeface? = null

    private var textChangeListener: PasswordPresenterTextChangeListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_password, container, false)

        passwordEditText = v.findViewById(R.id.password_edit_text)
        passwordRule1 = v.findViewById(R.id.password_rule1)
        passwordRule2 = v.findViewById(R.id.password_rule2)
        passwordRule3 = v.findViewById(R.id.password_rule3)
        passwordRule1Text = v.findViewById(R.id.password_rule1_text)
        passwordRule2Text = v.findViewById(R.id.password_rule2_text)
        passwordRule3Text = v.findViewById(R.id.password_rule3_text)
        passwordTitle = v.findViewById(R.id.pw_text_view_layout)
        passwordCardView = v.findViewById(R.id.password_cardview)

        // Loaded once here so the rule methods can switch fonts without further lookups.
        regFont = ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_reg)
        semiBoldFont = ResourcesCompat.getFont(requireContext(), R.font.proxima_nova_semibold)

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On focus the current text is pushed to the presenter so all three rule indicators are
        // refreshed, and the card is lifted to 4dp; on blur it drops back to defaultElevation.
        passwordEditText.setFocusChanged { hasFocus ->
            if (hasFocus) {
                // editText was focused
                presenter.password = passwordEditText.text.toString()
                passwordCardView.cardElevation = dpToPxFloat(4f, requireContext())
            } else {
                // editText lost focus
                passwordCardView.cardElevation = defaultElevation
            }
        }

        passwordEditText.setOnTextChangeListener { text ->
            presenter.password = text
            // Runs after presenter.password is set, so the listener sees the rules already
            // updated.
            textChangeListener?.onTextChanged()
            // Hides the hint while text is present; when the field is emptied the hint becomes the
            // XML pwHint or, without one, the localized default, so a hint set only through
            // setPasswordHint is not restored.
            setPasswordHint(if (text.isNotEmpty()) "" else pwHint ?: resources.getString(R.string.we_won_t_tell))
        }

        passwordEditText.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                // The node is marked as a password each time it is built, so its text stays masked.
                info.isPassword = true
            }
        }

        // Applies the stored XML settings now that the views exist; onInflate runs too early to
        // touch them.
        if (whiteBackground) {
            setWhiteBackground(true)
        }
        // Example: pwElevation of 2dp in XML is stored in pixels and applied here; with no
        // attribute, the layout's cardElevation is recorded so focus loss can return to it.
        if (defaultElevation > 0f) {
            setElevation(defaultElevation)
        } else {
            defaultElevation = passwordCardView.cardElevation
        }
        // The required indicator is only ever hidden here, and only when the XML attribute is
        // false.
        if (!displayPwRequiredIndicator) view.findViewById<TextView>(R.id.pw_required_indicator).visibility = View.GONE
        if (pwHint != null) {
            setPasswordHint(pwHint!!)
        }
    }

    /**
     * Called only when the fragment is declared in a layout, before onCreateView; values land in
     * fields because no views exist yet.
     */
    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.PasswordFragment, 0, 0)
        try {
            whiteBackground = a.getBoolean(R.styleable.PasswordFragment_whiteBackground, false)
            defaultElevation = a.getDimension(R.styleable.PasswordFragment_pwElevation, 0f)
            displayPwRequiredIndicator = a.getBoolean(R.styleable.PasswordFragment_displayPwRequiredIndicator, true)
            pwHint = a.getString(R.styleable.PasswordFragment_pwHint)
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            a.recycle()
        }
    }

    /**
     * Met: filled icon, passing description and semibold text; not met: off icon, failing
     * description and regular text. The capital and number methods below follow the same pattern
     * for rules 2 and 3.
     */
    override fun enablePasswordSizeRule(enable: Boolean) {
        if (enable) {
            passwordRule1.setImageResource(R.drawable.ic_radio_filled_icon)
            passwordRule1.contentDescription =
                    getString(R.string.password_fragment_passes_validation)
            passwordRule1Text.typeface = semiBoldFont
        } else {
            passwordRule1.setImageResource(R.drawable.ic_off)
            passwordRule1.contentDescription =
                    getString(R.string.password_fragment_does_not_pass_validation)
            passwordRule1Text.typeface = regFont
        }
    }

    override fun enablePasswordCapitalRule(enable: Boolean) {
        if (enable) {
            passwordRule2.setImageResource(R.drawable.ic_radio_filled_icon)
            passwordRule2.contentDescription =
                    getString(R.string.password_fragment_passes_validation)
            passwordRule2Text.typeface = semiBoldFont
        } else {
            passwordRule2.setImageResource(R.drawable.ic_off)
            passwordRule2.contentDescription =
                    getString(R.string.password_fragment_does_not_pass_validation)
            passwordRule2Text.typeface = regFont
        }
    }

    override fun enablePasswordNumberRule(enable: Boolean) {
        if (enable) {
            passwordRule3.setImageResource(R.drawable.ic_radio_filled_icon)
            passwordRule3.contentDescription =
                    getString(R.string.password_fragment_passes_validation)
            passwordRule3Text.typeface = semiBoldFont
        } else {
            passwordRule3.setImageResource(R.drawable.ic_off)
            passwordRule3.contentDescription =
                    getString(R.string.password_fragment_does_not_pass_validation)
            passwordRule3Text.typeface = regFont
        }
    }

    override fun hasFocus(): Boolean
            = passwordEditText.hasFocus()

    override fun setPasswordHint(passwordHint: String) {
        passwordEditText.hint = passwordHint
    }

    /**
     * Only hides the title; false leaves it as it is and never makes it visible again.
     */
    override fun displayCustomTitle(displayCustom: Boolean) {
        if (displayCustom) {
            passwordTitle.visibility = View.GONE
        }
    }

    /**
     * Null clears the listener; the text handler calls it through a safe call.
     */
    override fun setTextChangeListener(listener: PasswordPresenterTextChangeListener?) {
        textChangeListener = listener
    }

    /**
     * Also stored as defaultElevation so that blurring the field returns to this value rather than
     * the layout's.
     */
    override fun setElevation(elevation: Float) {
        defaultElevation = elevation
        passwordCardView.cardElevation = elevation
    }

    override fun setWhiteBackground(whiteBackground: Boolean) {
        passwordEditText.setUnFocusedWhiteBackground(whiteBackground)
    }
}
