/*
 * Blocking update screen: hides the host's bottom navigation bar and offers two actions. The
 * update button opens the app's store listing and falls back to the support email when no app can
 * open that link; the email button opens support email directly.
 */
package com.mivinor.registration

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.views.NFButton

class ForceUpdateFragment : Fragment() {

    private lateinit var updateButton: NFButton
    private lateinit var emailButton: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.force_update_fragment, container, false)
        updateButton = view.findViewById(R.id.force_update_button)
        emailButton = view.findViewById(R.id.force_email_button)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Run before the listeners are set, so the bar is already hidden when the screen becomes
        // interactive.
        setupForce()

        updateButton.setOnClickListener {
            val appPackageName = activity?.packageName

            try {
                activity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (ignored: ActivityNotFoundException) {
                activity?.let { Utils.supportEmailTapped(it) }
            }
        }
        emailButton.setOnClickListener {
            Utils.supportEmailTapped(requireContext())
        }
    }

    private fun setupForce() {
        // hide bottom nav
        val activity = activity as? RegistrationActivity
        val bottomNavigationView = activity?.findViewById<ConstraintLayout>(R.id.bottom_nav_bar)
        // GONE also removes the bar from layout, letting this screen use its space.
        bottomNavigationView?.visibility = View.GONE
    }
}
