/*
 * Builds a crisis screen as one vertical list: general hotlines picked by the device's country,
 * then specialized resources from the view model, then optional therapist and virtual-care links
 * from the user profile. onViewCreated fills crisisResources with the general rows and hands it to
 * the adapter. After the user fetch succeeds, it observes the view model. Each emission appends
 * specialized rows and then user rows to the adapter's resources list and redraws the list. Row
 * taps come back through goToLink.
 */
package com.mivinor.crisisresources

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.R
import com.mivinor.models.Resource
import com.mivinor.models.User
import com.mivinor.services.PatientService
import java.util.Locale

class CrisisFragment: Fragment(R.layout.fragment_crisis), CrisisListener {
    private val crisisViewModel: CrisisViewModel by viewModels()

    private lateinit var crisisAdapter: CrisisAdapter
    /**
     * Holds the general rows built by setSupportResources and is the list given to the adapter.
     */
    private val crisisResources = mutableListOf<CrisisType>()
    private lateinit var userCountry: String
    private var screenID = "crisis"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clearing first keeps a recreated view from showing the general rows twice.
        crisisResources.clear()
        setSupportResources()

        crisisAdapter = CrisisAdapter(crisisResources, this)
        this.view!!.findViewById<RecyclerView>(R.id.crisis_recycler_view).adapter = crisisAdapter
        this.view!!.findViewById<RecyclerView>(R.id.crisis_recycler_view).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Observation starts only inside the user callback, so each emission can use the fetched
        // user. The empty error handler means a failed fetch leaves only the general rows.
        // Specialized rows are added before other resources, and notifyDataSetChanged runs after
        // both so the list redraws once.
        PatientService.sharedService().getUser(false, true).subscribe({ user -> crisisViewModel.specializedResource.observe(viewLifecycleOwner) { resource ->
                setSpecializedResources(resource)

                setOtherResources(user)
                crisisAdapter.notifyDataSetChanged()
        }}, { })
    }

    private fun setOtherResources(user: User) {
        // Comparing to false means a null flag, if the field allows one, skips the whole section
        // just as true does.
        if (user.hide_find_therapist == false) {
            crisisAdapter.resources.add(CrisisType.Header(getString(R.string.crisis_fragment_other_resources)))

            // A user with a provider link but a null text or URL gets no therapist row; the fixed
            // fallback is used only when there is no provider link.
            if (PatientService.sharedService().userHasProviderLink(user)) {
                val providerText = user.patient_find_provider_text
                val providerUrl = user.patient_find_provider_url
                if (providerText != null && providerUrl != null) {
                    crisisAdapter.resources.add(CrisisType.LargeItem(providerText, providerUrl, analyticKey = "find_therapist_crisis"))
                }
            }
            else {
                crisisAdapter.resources.add(CrisisType.LargeItem("Find a Therapist", "https://www.crisis-app.example/resources/referral-partners/", analyticKey = "find_therapist_crisis"))
            }

            // Both fields are null-checked here, which is what lets the !! below hold.
            if (PatientService.sharedService().userHasVirtualCareLink(user) && user.virtual_care_text != null && user.virtual_care_url != null) {
                crisisAdapter.resources.add(CrisisType.LargeItem(user.virtual_care_text!!, user.virtual_care_url!!, analyticKey = "virtual_care_link_crisis"))
            }
        }
    }

    /**
     * A null list adds nothing, not even the header. An empty list still adds the header. Entries
     * that are null or have no title are dropped.
     */
    private fun setSpecializedResources(resources: List<Resource?>?) {
        resources?.let {
            val transformedResources = mutableListOf<CrisisType>()

            for (resource in it) {
                if (resource != null && resource.title != null) {
                    val crisisItem = CrisisType.Item(
                        title = resource.title!!,
                        subTitle = resource.subtitle,
                        phone = resource.phone,
                        textSub = resource.textBody,
                        text = resource.text,
                        resourceHashId = resource.crisis_details_hash_id,
                        type = resource.type
                    )
                    transformedResources.add(crisisItem)
                }
            }

            crisisAdapter.resources.add(CrisisType.Header(getString(R.string.crisis_fragment_specialized_resources)))
            crisisAdapter.resources.addAll(transformedResources)
        }
    }

    override fun onResume() {
        super.onResume()
    }


    private fun setSupportResources() {
        crisisResources.add(CrisisType.Blob(""))
        crisisResources.add(CrisisType.Header(getString(R.string.crisis_fragment_general_resources)))

        // Matches both two- and three-letter codes, ignoring case; for example "nz" and "NZL" both
        // select the New Zealand rows.
        userCountry = getUserCountry()

        // Countries without listed hotlines get only the general header
        if (userCountry.equals("US", true) || userCountry.equals("USA", true)) {
            // Item arguments run title, subTitle, phone, textSub, text, as in
            // setSpecializedResources.
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_suicide_prevention_lifeline_name),null, "1-800-273-TALK (8255)", null, null))
            // Here textSub is "HOME" and text is "741-741"; the phone slot stays null.
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_crisis_text_line_name),null, null, "HOME", "741-741"))
        }
        else if (userCountry.equals("AU", true) || userCountry.equals("AUS", true)) {
            crisisResources.add(CrisisType.Item(getString(R.string.crisisfragment_suicide_callback_service_label), null, "1300-659-467", null, null))
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_lifeline_crisis_support_name), null,"13-11-14", null, null))
        }
        else if (userCountry.equals("NZ", true) || userCountry.equals("NZL", true)) {
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_lifeline_nz_name),null, "0800 543 354", null, null))
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_emergency_services_title), null, "111", null, null))
        }
        else if (userCountry.equals("CA", true) || userCountry.equals("CAN", true)) {
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_canada_suicide_prevention_service_name),null, "1-833-456-4566", null, null))
        }
        else if (userCountry.equals("UG", true) || userCountry.equals("UGA", true)) {
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_general_support_contact),null, "0800 100 700", null, null))
            crisisResources.add(CrisisType.Item(getString(R.string.crisisfragment_sms_text_crisis_contact),null, null,null, "8884"))
        }
        else if (userCountry.equals("EG", true) || userCountry.equals("EGY", true)) {
            crisisResources.add(CrisisType.Item(getString(R.string.crisis_fragment_egypt_suicide_hotline_name),null, "762 1602", null, null))
        }
    }

    /**
     * Tries the SIM country first, then the network country, but only on non-CDMA phones. Only
     * exactly two-character codes are accepted, and they are upper-cased. Anything else, or any
     * exception such as a missing context, gives "US". Example: with SIM "nz" the result is "NZ".
     * With no SIM code on a GSM phone and network "au" it is "AU". With no SIM code on a CDMA
     * phone it is "US".
     */
    private fun getUserCountry(): String {
        return try {
            val tm = requireContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val simCountry = tm.simCountryIso
            if (simCountry != null && simCountry.length == 2) {
                simCountry.uppercase(Locale.US)
            }
            else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) {
                val networkCountry = tm.networkCountryIso
                if (networkCountry != null && networkCountry.length == 2) {
                    networkCountry.uppercase(Locale.US)
                } else "US"
            } else "US"
        } catch (e: Exception) {
            "US"
        }
    }

    /**
     * A null url does nothing. Otherwise the url is parsed and handed to whatever activity views
     * it.
     */
    override fun goToLink(url: String?) {
        url?.let {
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(i)
        }
    }
}
