/*
 * Screen with two exits: the primary button opens RegistrationActivity, while the secondary text
 * goes back to SplashActivity with a logout flag. Both click handlers are attached once, when the
 * layout is inflated in onCreateView.
 */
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

class RegNoOrgCSFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_reg_no_org_c_s, container, false).also {
      val primaryButton = it.findViewById<NFButton>(R.id.primary_button)
      val secondaryTextView = it.findViewById<TextView>(R.id.secondary_text)
      primaryButton.setOnClickListener { primaryTapped() }
      secondaryTextView.setOnClickListener { secondaryTapped() }
    }
  }

  private fun primaryTapped() {
    startActivity(Intent(context, RegistrationActivity::class.java))
  }

  private fun secondaryTapped() {
    showLoginScreen()
  }

  /**
   * Sets the logout extra so SplashActivity receives it. It then finishes the host activity so
   * that back does not return here. If the fragment has no activity, only the new activity is
   * started.
   */
  private fun showLoginScreen() {
    val intent = Intent(context, SplashActivity::class.java)
    intent.putExtra("com.mivinor.activities.LOGOUT", true)
    startActivity(intent)
    activity?.finish()
  }
}
