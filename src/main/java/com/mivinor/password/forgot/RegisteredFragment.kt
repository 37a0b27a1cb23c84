/*
 * Shows the confirmation screen after a reset request, with content that depends on which reset
 * method was chosen. It reads the activity-scoped ForgotPasswordViewModel, so it sees the method
 * posted by the earlier entry screen. An observer on resetPasswordMethod picks the image and texts
 * and logs an analytics event. The button ends the flow, first starting LoginActivity when this
 * activity is the task root.
 */
package com.mivinor.password.forgot

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.mivinor.R
import com.mivinor.activities.LoginActivity
import com.mivinor.enums.BackButtonType
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticItemName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.views.NFButton

class RegisteredFragment : Fragment() {

    lateinit var viewModel: ForgotPasswordViewModel
    lateinit var title: TextView
    lateinit var contentText: TextView
    lateinit var image: ImageView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_forgot_pw_registered, container, false)

        // Scoped to the activity, not the fragment, so this is the same instance the entry screen
        // wrote to.
        viewModel = ViewModelProviders.of(requireActivity()).get(ForgotPasswordViewModel::class.java)
        image = view.findViewById(R.id.image)
        title = view.findViewById(R.id.title)
        contentText = view.findViewById(R.id.content_text)

        val button: NFButton = view.findViewById(R.id.button)
        button.setOnClickListener {
            // When the activity is the task root, finishing it ends the task, so the login screen
            // is launched first to leave something to return to.
            if (activity?.isTaskRoot == true)
                startActivity(Intent(context, LoginActivity::class.java))
            activity?.finish()
        }

        // Runs after the views are bound, since the observer writes into them.
        setupUi()

        return view
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume so the shared back button shows a close icon whenever this screen is
        // visible.
        viewModel.setBackButtonType(BackButtonType.CLOSE)
    }

    private fun setupUi() {
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.resetPasswordMethod.observe(viewLifecycleOwner) {
            // The when covers both sealed subclasses, so it always yields an item name for the
            // analytics event.
            val log = when (it) {
                is ResetPasswordMethod.Email -> {
                    image.setImageResource(R.drawable.ic_open)
                    title.text = resources.getString(R.string.forgotPw_checkEmail)
                    contentText.text = resources.getString(R.string.forgotPw_checkEmailBody)
                    AnalyticItemName.email
                }
                is ResetPasswordMethod.Text -> {
                    image.setImageResource(R.drawable.ic_text)
                    title.text = resources.getString(R.string.forgotPw_checkTexts)
                    contentText.text = resources.getString(R.string.forgotPw_checkTextsBody)
                    AnalyticItemName.phone
                }
            }
            // Logged each time a method value reaches the observer.
            AnalyticLogger.logEvent(AnalyticEventName.reset_pw, AnalyticContentType.view_contact_success, itemName = log)
        }
    }
}
