/*
 * Shows a full-screen privacy notice during registration that the user cannot dismiss by back key
 * or outside tap, with wording for either a military or a catch-all user. The secondary
 * constructor stores the URL and flag in the arguments and the listener as target fragment, and
 * the getters read them back on each access. onCreateView logs a view event, fills the three body
 * texts, then wires the buttons. Next only dismisses; back dismisses and then calls the listener;
 * learn more logs an event and opens the policy page in a browser.
 */
package com.mivinor.registration

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.Utils
import com.mivinor.helpers.setOnSingleClickListener
import com.mivinor.views.NFButton

/**
 * The empty constructor is what the fragment manager uses on recreation; the getters below then
 * depend on the arguments and target restored from the instance first built through the secondary
 * constructor.
 */
class DataPrivacyDialogFragment() : DialogFragment() {
    // Kept in the arguments and as the target fragment, so a dialog that the fragment manager
    // recreates has them again.
    @Suppress("DEPRECATION")
    constructor(callbackListener: DataPrivacyListener, userPrivacyUrl: String?, isMilitary: Boolean) : this() {
        arguments = bundleOf("userPrivacyUrl" to userPrivacyUrl, "isMilitary" to isMilitary)
        setTargetFragment(callbackListener as Fragment, 0)
    }

    @Suppress("DEPRECATION")
    private val callbackListener get() = targetFragment as DataPrivacyListener
    /**
     * Can be null when the dialog was built with a null URL; the learn-more handler then uses its
     * fallback.
     */
    private val userPrivacyUrl get() = requireArguments().getString("userPrivacyUrl")
    /**
     * requireArguments throws IllegalStateException if no arguments were ever set.
     */
    private val isMilitary get() = requireArguments().getBoolean("isMilitary")
    /**
     * These views are bound in onCreateView; touching any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var nextButton: NFButton
    lateinit var learnMoreButton: TextView
    lateinit var body1: TextView
    lateinit var body2: TextView
    lateinit var body3: TextView
    lateinit var backButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Logged each time the view is created, so a recreated dialog logs the event again.
        AnalyticLogger.logEvent(AnalyticEventName.registration_data_privacy_viewed, AnalyticContentType.registration_flow,
            if (isMilitary) AnalyticScreenId.is_military else AnalyticScreenId.is_catch_all )
        val view = inflater!!.inflate(R.layout.registration_data_privacy_dialog, container, false)
        isCancelable = false
        nextButton = view.findViewById(R.id.next_button)
        backButton = view.findViewById(R.id.back_button)
        body1 = view.findViewById(R.id.text_view_body_1)
        body2 = view.findViewById(R.id.text_view_body_2)
        body3 = view.findViewById(R.id.text_view_body_3)
        learnMoreButton = view.findViewById(R.id.text_view_learn_more)

        if (isMilitary) {
            body1.text = requireContext().getString(R.string.registration_data_privacy_body_1_military)
            body2.text = requireContext().getString(R.string.registration_data_privacy_body_2_military)
            // Body 3 is built from three segments, regular, bold, regular, and TextUtils.concat
            // joins them while keeping each segment's styling spans.
            val body3Text1 = Utils.applyTextFont(
                requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_3_military_1), R.font.proxima_nova_reg
            )
            val body3Text2 = Utils.applyTextFont(
                requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_3_military_2), R.font.proxima_nova_bold
            )
            val body3Text3 = Utils.applyTextFont(
                requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_3_military_3), R.font.proxima_nova_reg
            )
            body3.text = TextUtils.concat(body3Text1, body3Text2, body3Text3)
        } else {
            // In the catch-all case body 1 stays plain, while bodies 2 and 3 each get the regular,
            // bold, regular pattern.
            body1.text = requireContext().getString(R.string.registration_data_privacy_body_1_catchall)
            val body2Text1 = Utils.applyTextFont(requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_2_catchall_1), R.font.proxima_nova_reg)
            val body2Text2 = Utils.applyTextFont(requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_2_catchall_2), R.font.proxima_nova_bold)
            val body2Text3 = Utils.applyTextFont(requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_2_catchall_3), R.font.proxima_nova_reg)
            body2.text = TextUtils.concat(body2Text1, body2Text2, body2Text3)

            val body3Text1 = Utils.applyTextFont(requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_3_catchall_1), R.font.proxima_nova_reg)
            val body3Text2 = Utils.applyTextFont(requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_3_catchall_2), R.font.proxima_nova_bold)
            val body3Text3 = Utils.applyTextFont(requireContext(),
                requireContext().getString(R.string.registration_data_privacy_body_3_catchall_3), R.font.proxima_nova_reg)
            body3.text = TextUtils.concat(body3Text1, body3Text2, body3Text3)
        }

        // Listeners are attached only after all views are bound, since each of these methods reads
        // the lateinit fields.
        onNextButtonClick()
        onBackButtonClick()
        onLearnMoreButtonClick()
        return view
    }

    private fun onNextButtonClick() {
        nextButton.setOnSingleClickListener {
            // Closes the dialog without notifying the listener, so registration simply continues
            // underneath.
            dismiss()
        }
    }

    private fun onBackButtonClick() {
        backButton.setOnSingleClickListener {
            // The dialog is dismissed before the listener runs, so the host handles back with the
            // dialog already gone.
            dismiss()
            callbackListener.onBackPressed()
        }
    }

    private fun onLearnMoreButtonClick() {
        learnMoreButton.setOnSingleClickListener {
            AnalyticLogger.logEvent(AnalyticEventName.registration_data_privacy_learn_more_clicked, AnalyticContentType.registration_flow,
                if (isMilitary) AnalyticScreenId.is_military else AnalyticScreenId.is_catch_all)
            // A null URL falls back to a fixed policy address.
            val url = userPrivacyUrl ?: "https://www.health-app.example/privacy-policy/"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
