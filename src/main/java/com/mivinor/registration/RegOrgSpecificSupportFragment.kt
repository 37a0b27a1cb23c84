package com.mivinor.registration

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mivinor.R
import com.mivinor.activities.SplashActivity
import com.mivinor.views.NFButton

/**
 * Shown when the chosen organisation handles sign-up support itself: the user is sent to the
 * organisation (argument "orgName") and can go back to the login.
 */
class RegOrgSpecificSupportFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_reg_org_specific_support, container, false).also {
      it.findViewById<TextView>(R.id.intro_text).text =
        getString(R.string.reg_org_specific_support_message, arguments?.getString("orgName") ?: "")
      it.findViewById<NFButton>(R.id.primary_button).setOnClickListener { showLoginScreen() }
    }
  }

  private fun showLoginScreen() {
    val intent = Intent(context, SplashActivity::class.java)
    // The same logout extra as RegNoOrgCSFragment, which SplashActivity reads.
    intent.putExtra("com.mivinor.activities.LOGOUT", true)
    startActivity(intent)
    activity?.finish()
  }
}
