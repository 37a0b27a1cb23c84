package com.mivinor.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.views.NFButton

/**
 * Shown when the user has neither an organisation nor an invite: the app can only be used through
 * an organisation, so the next step is contacting support.
 */
class RegNoOrgNoInviteFragment : Fragment() {

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_reg_no_org_no_invite, container, false).also {
      it.findViewById<NFButton>(R.id.primary_button).setOnClickListener {
        findNavController().navigate(
          RegNoOrgNoInviteFragmentDirections.actionRegNoOrgNoInviteFragmentToRegNoOrgCSFragment()
        )
      }
    }
  }
}
