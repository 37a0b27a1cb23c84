/*
 * Loads the current user, their patient record and the organization's display info, then shows a
 * three-way therapist question with the saved answer preselected and, when known, who last edited
 * it and when. A DispatchGroup joins the two request chains; if any result is missing when it
 * fires, the screen just closes. Tapping an answer records it in therapistStatus, checks only that
 * option and enables saving. saveAndExit then sends the status to PatientService and closes the
 * screen.
 */
package com.mivinor.activities

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.mivinor.R
import com.mivinor.enums.TherapistStatus
import com.mivinor.helpers.DispatchGroup
import com.mivinor.helpers.TierTextHelper
import com.mivinor.models.OrganizationDisplayInfo
import com.mivinor.models.PatientInfo
import com.mivinor.models.User
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.PatientService
import com.mivinor.views.CoverView
import com.mivinor.views.NFButton
import com.mivinor.views.NFHeader
import com.mivinor.views.NFSelectableAnswerView
import com.mivinor.views.NFTextView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class TherapyProfileActivity : AppCompatActivity() {

    // MARK: Internal instance vars
    var user: User? = null
    /**
     * Set only by the three tap handlers; setup checks the stored answer's box but leaves this
     * null, so saveAndExit does nothing until a tap happens.
     */
    internal var therapistStatus: TherapistStatus? = null

    // MARK: - onCreate
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_therapy_profile)
        setContentBehindStatusBar()

        val header = findViewById<NFHeader>(R.id.header_layout)
        header.closeButton.setOnClickListener { finish() }

        // Get all of the general info that we need before updating the screen
        val dispatchGroup = DispatchGroup()
        var patientInfo: PatientInfo? = null
        var organizationDisplayInfo: OrganizationDisplayInfo? = null

        // One enter covers both the user fetch and the patient-info fetch chained inside it; leave
        // runs once, on the inner success or on either failure, so the group is balanced on every
        // path.
        dispatchGroup.enter()
        PatientService.sharedService().getUser(false, true)
            .subscribe({ user ->
                this@TherapyProfileActivity.user = user
                // Patient info is requested with the person_hash_id of the user just received, so
                // it cannot start until getUser emits.
                PatientService.sharedService().getPatientInfo(false, this@TherapyProfileActivity.user?.person_hash_id)
                    .subscribe({ patientInfoResponse ->
                        patientInfo = patientInfoResponse
                        dispatchGroup.leave()
                    }) { dispatchGroup.leave() }
            }) { dispatchGroup.leave() }

        dispatchGroup.enter()
        OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null)
            .subscribe({ orgInfo ->
                organizationDisplayInfo = orgInfo
                dispatchGroup.leave()
            }) { dispatchGroup.leave() }

        dispatchGroup.notify {
            val patientInfoResponse = patientInfo
            val orgDisplayInfo = organizationDisplayInfo
            // All three values must be present; one failed or empty request is enough to close the
            // screen without drawing anything.
            if (user == null || patientInfoResponse == null || orgDisplayInfo == null) {
                // Just exit early, something went wrong
                finish()
                return@notify
            }

            // Configure the view
            setup(patientInfoResponse, orgDisplayInfo)
        }
    }

    // MARK: - User Interaction
    fun yesTapped(view: View) {
        // Each handler sets the status, checks only its own option so the three act as one choice,
        // and unlocks the save button.
        therapistStatus = TherapistStatus.HAS_THERAPIST
        (findViewById<View>(R.id.yes_button) as NFSelectableAnswerView).isChecked = true
        (findViewById<View>(R.id.no_button) as NFSelectableAnswerView).isChecked = false
        (findViewById<View>(R.id.wont_say_button) as NFSelectableAnswerView).isChecked = false
        (findViewById<View>(R.id.button_save) as NFButton).isUserInteractionEnabled = true
    }

    fun noTapped(view: View) {
        therapistStatus = TherapistStatus.NO_THERAPIST
        (findViewById<View>(R.id.yes_button) as NFSelectableAnswerView).isChecked = false
        (findViewById<View>(R.id.no_button) as NFSelectableAnswerView).isChecked = true
        (findViewById<View>(R.id.wont_say_button) as NFSelectableAnswerView).isChecked = false
        (findViewById<View>(R.id.button_save) as NFButton).isUserInteractionEnabled = true
    }

    fun wontSayTapped(view: View) {
        therapistStatus = TherapistStatus.DECLINED
        (findViewById<View>(R.id.yes_button) as NFSelectableAnswerView).isChecked = false
        (findViewById<View>(R.id.no_button) as NFSelectableAnswerView).isChecked = false
        (findViewById<View>(R.id.wont_say_button) as NFSelectableAnswerView).isChecked = true
        (findViewById<View>(R.id.button_save) as NFButton).isUserInteractionEnabled = true
    }

    fun saveAndExit(view: View) {
        therapistStatus?.let { status ->
            // Update the server with the new data
            CoverView.show(this)
            // The cover view blocks the screen while the request runs; both callbacks hide it and
            // close the screen, so a failed update ends the same way as a successful one.
            PatientService.sharedService().updateTherapyStatus(user?.person_hash_id, status)
                .subscribe({
                    CoverView.hide()
                    finish()
                }) {
                    CoverView.hide()
                    finish()
                }
        }
    }

    // MARK: - Private methods
    private fun setup(patientInfo: PatientInfo, displayInfo: OrganizationDisplayInfo) {
        // Main text
        val contentTextView: TextView = findViewById(R.id.content_text)
        contentTextView.text = TierTextHelper.getTherapyText(displayInfo)

        // Setup main content
        when(patientInfo.therapistStatus) {
            // Preselects the stored answer; any other status, including null, leaves all three
            // unchecked.
            TherapistStatus.HAS_THERAPIST -> {
                (findViewById<View>(R.id.yes_button) as NFSelectableAnswerView).isChecked = true
            }
            TherapistStatus.NO_THERAPIST -> {
                (findViewById<View>(R.id.no_button) as NFSelectableAnswerView).isChecked = true
            }
            TherapistStatus.DECLINED -> {
                (findViewById<View>(R.id.wont_say_button) as NFSelectableAnswerView).isChecked = true
            }
            else -> {}
        }

        // Setup "last updated"
        if (patientInfo.specialist_edited_by_client == null || patientInfo.specialist_datetime_edited == null) {
            // The last-updated line needs both who edited and when; without either it stays as the
            // layout defines it.
            return
        }

        // Setup the date formatter
        val formatter = SimpleDateFormat("MM/dd/yyyy")
        // UTC keeps the shown day independent of the device zone: 0 becomes 01/01/1970 on any
        // phone.
        formatter.timeZone = TimeZone.getTimeZone("UTC")

        // Figure out who edited it last
        val whoEditedLast = if (patientInfo.specialist_edited_by_client == true) {
            getString(R.string.you)
        } else {
            OrganizationDisplayInfoService.sharedService().getOrgDisplayText(getString(R.string.your), displayInfo)
        }
        // Date(Long) reads the value as epoch milliseconds and the date is appended after the
        // formatted resource string, e.g. 86400000 gives 01/02/1970.
        findViewById<NFTextView>(R.id.last_updated_text).text = getString(R.string.therapy_profile_updated_by, whoEditedLast) + formatter.format(patientInfo.specialist_datetime_edited?.let { Date(it.toLong()) })
    }

    // MARK: - UI methods
    private fun setContentBehindStatusBar() {
        // Lets the layout extend under the status bar with stable insets and asks for dark status
        // bar icons.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
}
