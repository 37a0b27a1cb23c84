package com.mivinor.registration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.mivinor.R
import com.mivinor.dialogs.RegistrationErrorDialog
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFEditText

/**
 * Shown when the user has neither an organisation nor an invite: the app can only be used through
 * an organisation, so the next step is contacting support. The request carries the names entered
 * here and the e-mail and phone the registration view model already holds.
 */
class RegNoOrgNoInviteFragment : Fragment() {

  private val accountRegViewModel: AccountRegViewModel by activityViewModels()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_reg_no_org_no_invite, container, false).also { root ->
      root.findViewById<NFButton>(R.id.primary_button).setOnClickListener {
        CoverView.show(activity)
        accountRegViewModel.postPatientCSSupport(
          root.findViewById<NFEditText>(R.id.first_name_editText).text.toString().trim(),
          root.findViewById<NFEditText>(R.id.last_name_editText).text.toString().trim()
        ).observe(viewLifecycleOwner) { sent ->
          CoverView.hide()
          if (sent) {
            findNavController().navigate(
              RegNoOrgNoInviteFragmentDirections.actionRegNoOrgNoInviteFragmentToRegNoOrgCSFragment()
            )
          } else {
            RegistrationErrorDialog(requireContext()).show()
          }
        }
      }
    }
  }
}
