/*
 * Drives RegistrationActivity's flow screen by screen against the test server's invites, patients
 * and SMS codes. Each test starts the activity through open(), sometimes after seeding Branch
 * session data with branchLink. It then moves between navigation destinations with click, type and
 * fillRows and checks where the NavController lands through waitForScreen. Clicks idle the main
 * looper before and after, so delayed posts run and the one-second click guard does not swallow
 * the next tap. The @After hook puts back the in-app copy flag and an empty Branch session, since
 * both outlive a single test.
 */
package com.mivinor.registration

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.activities.DashboardTabBarActivity
import com.mivinor.activities.LoginActivity
import com.mivinor.activities.OnBoardingActivity
import com.mivinor.activities.SplashActivity
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LDFlagValue
import com.mivinor.helpers.LaunchDarklyHelper
import io.branch.referral.PrefHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Registration jobs, each from where its user starts: the splash tutorial's "create account" opens
 * RegistrationActivity without extras; a Branch link leaves its data in the Branch session; LoginActivity sends a
 * patient who has not seen the permissions with ONLY_PERMISSION_EXTRA.
 */
class RegistrationJobsTest : AppTest() {

    /**
     * The flag and the Branch session params are process-wide, so a test that sets flag B or a
     * link would otherwise steer the next test's start screen.
     */
    @After
    fun resetFlagAndLink() {
        LaunchDarklyHelper.setValueForFlag(LDFlagType.SUB_NEUTRALIZE_IN_APP_COPY, LDFlagValue.A)
        branchLink("{}")
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The default intent carries no extras, like the one the splash's create-account button sends;
     * the step after start lets the activity reach its first screen.
     */
    private fun open(intent: Intent = Intent(app, RegistrationActivity::class.java)) = phone.start(intent).also { phone.step() }

    /** The data a Branch link leaves in the Branch session, read through BranchHelper. */
    private fun branchLink(json: String) = PrefHelper.getInstance(app).setSessionParams(json)

    /**
     * Casts the current activity, so this only works while a RegistrationActivity is in front; any
     * other activity throws ClassCastException.
     */
    private fun nav(): NavController = ((phone.current as RegistrationActivity).supportFragmentManager
        .findFragmentById(R.id.my_nav_host_fragment) as NavHostFragment).navController

    /**
     * The type and isFinishing checks come first, so nav() is only reached on a live
     * RegistrationActivity; && stops before the cast when another activity is in front or the old
     * one is closing.
     */
    private fun waitForScreen(id: Int) = phone.waitFor { it is RegistrationActivity && !it.isFinishing && nav().currentDestination?.id == id }

    /** The view [id] of the current screen, once it is laid out. */
    private fun <T : View> view(id: Int): T {
        // current may be null between activities, hence the safe call; once this holds, the lookup
        // is repeated on the current activity.
        phone.waitFor { it?.findViewById<View>(id) != null }
        return phone.current!!.findViewById(id)
    }

    /** Lets the clock run past delayed posts and the single-click guard (1 s since the last click). */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    private fun click(id: Int) = click(view<View>(id))

    /**
     * Idling first lets more than a second pass since any previous click, so the guard accepts
     * this one; idling after runs what the click posted, and step settles the result.
     */
    private fun click(view: View) {
        idle()
        view.performClick()
        idle()
        phone.step()
    }

    private fun type(id: Int, text: String) = type(view<EditText>(id), text)

    /**
     * setText fires the field's text watchers at once; the step afterwards lets what they trigger
     * settle.
     */
    private fun type(edit: EditText, text: String) { edit.setText(text); phone.step() }

    /** Types into the edit text of each row of a form list, in order. */
    private fun fillRows(listId: Int, vararg values: String) {
        val list = view<RecyclerView>(listId)
        // Rows are taken by child index, so values[i] goes to the i-th laid-out row. This assumes
        // the list shows its first rows from the top and at least as many rows as values; a
        // missing child makes getChildAt return null and the call fails.
        values.forEachIndexed { i, value -> list.getChildAt(i).findViewById<EditText>(R.id.editText).setText(value) }
        phone.step()
    }

    /** The row of a search list that shows [text]. */
    private fun row(text: String): View {
        val list = view<RecyclerView>(R.id.recyclerView)
        // Waits until some laid-out row holds the text, then returns the first such row in child
        // order; a row that is not currently a child of the list is never found.
        phone.waitFor { (0 until list.childCount).any { texts(list.getChildAt(it)).contains(text) } }
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }
    }

    /**
     * Collects every TextView text under v depth-first, EditText values included; for a row
     * holding "Riverside Health" and "River" it returns both, in layout order.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    /** "Do you have an invite code? Yes", then the code. */
    private fun enterInviteCode(code: String) {
        // Starts a fresh RegistrationActivity on each call, which lets a test enter codes twice;
        // nothing waits after Next, so callers check where the code leads.
        open()
        waitForScreen(R.id.inviteCodeSelectionFragment)
        click(R.id.yes_button)
        waitForScreen(R.id.regConfCodeFragment)
        type(R.id.confirmation_code_edit_text, code)
        click(R.id.next_button)
    }

    /** Invite RIVER1 (Casey Nguyen) through validation (refused first for a [wrongBirthdate]), credentials and terms, up to the submission. */
    private fun registerInvitedPatient(wrongBirthdate: String? = null) {
        enterInviteCode("RIVER1")
        waitForScreen(R.id.accountValidationFragment)
        // With a wrong birthdate, the first submission must show the error and stay on the
        // validation screen; the right birthdate is then typed over the same rows.
        wrongBirthdate?.let {
            fillRows(R.id.recycler_view, "Casey", "Nguyen", "invited@example.com", it)
            click(R.id.next_button)
            phone.waitFor { view<View>(R.id.error_text).visibility == View.VISIBLE }
            assertEquals(R.id.accountValidationFragment, nav().currentDestination?.id)
        }
        fillRows(R.id.recycler_view, "Casey", "Nguyen", "invited@example.com", "01/02/1990")
        click(R.id.next_button)
        waitForScreen(R.id.accountRegistrationFragment)
        type(R.id.password_edit_text, "Password1!")
        click(R.id.next_button)
        waitForScreen(R.id.patientRegTosFragment)
        // Next stays disabled until both the terms row and the communication row are tapped.
        assertFalse(view<View>(R.id.next_button).isEnabled)
        click(R.id.tos_layout)
        click(R.id.communication_layout)
        // Submits without waiting; each caller checks where the submission lands.
        click(R.id.next_button)
    }

    @Test
    fun inviteCodeRegistrationStopsAtThePaymentCheckWhenUnpaid() {
        registerInvitedPatient(wrongBirthdate = "01/03/1990")
        phone.waitForActivity(RequiresPaymentActivity::class.java)
        // The stored password shows the account was created even though the flow stops at the
        // payment check.
        assertEquals("Password1!", server.getPatientState("invited@example.com").get("password").asString)
    }

    @Test
    fun paidRegistrationGoesThroughPermissionsToOnboarding() {
        server.setPatientPaid("invited@example.com", true)
        registerInvitedPatient()
        waitForScreen(R.id.patientRegPermissionsFragment)
        // Closing the permissions page must not end the activity; this is checked right after the
        // tap.
        view<View>(R.id.close_button).performClick()
        assertFalse(phone.current!!.isFinishing)
        click(R.id.registration_button)
        phone.waitForActivity(OnBoardingActivity::class.java)
    }

    @Test
    fun permissionsOnlyConnectsGoogleFitAndOpensTheDashboard() {
        loggedIn()
        // Activity recognition is granted before the screen opens; only the sign-in result is fed
        // back below.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        open(Intent(app, RegistrationActivity::class.java).putExtra(RegistrationActivity.ONLY_PERMISSION_EXTRA, true))
        waitForScreen(R.id.patientRegPermissionsFragment)
        view<View>(R.id.health_app_switch).performClick()
        view<View>(R.id.registration_button).performClick()
        val activity = phone.current!!
        // Takes the screen started for a result from Robolectric's queue and answers it with
        // RESULT_OK and no data, as if the user had accepted.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, null)
        phone.waitForActivity(DashboardTabBarActivity::class.java)
        // A missing health_setup property reads as null and keeps the wait going until the server
        // records true.
        phone.waitFor { server.getPatientState(PATIENT_EMAIL).get("health_setup")?.asBoolean == true }
    }

    /** The SMS code [code], the password and the consent, then Next. */
    private fun submitSelfRegistration(code: String) {
        fillRows(R.id.dynamicList, code)
        click(R.id.next)
        // The password row only exists once the code page has moved on, so its appearance marks
        // the next page.
        phone.waitFor { view<RecyclerView>(R.id.dynamicList).findViewById<View>(R.id.password_edit_text) != null }
        type(view<RecyclerView>(R.id.dynamicList).findViewById<EditText>(R.id.password_edit_text), "Password1!")
        click(R.id.next)
        phone.waitFor { view<View>(R.id.checkBoxTermsAndPolicy).visibility == View.VISIBLE }
        // The boxes are set directly rather than clicked; click(R.id.next) still idles before
        // tapping Next.
        view<CheckBox>(R.id.checkBoxUnderstand).isChecked = true
        view<CheckBox>(R.id.checkBoxTermsAndPolicy).isChecked = true
        click(R.id.next)
    }

    @Test
    fun orgInviteRunsTheServerDefinedSelfRegistrationPagesWithTheSmsCode() {
        enterInviteCode("RIVERORG")
        waitForScreen(R.id.selfRegistrationFragment)
        fillRows(R.id.dynamicList, "Robin", "Lake", "robin@example.com", "2025550123", "03/04/1985")
        click(R.id.next)
        // The code page keeps the same navigation destination, so its title text, not the
        // destination id, tells it apart.
        phone.waitFor { nav().currentDestination?.id == R.id.selfRegistrationFragment && phone.texts().contains("Verification code") }
        // The server keeps the SMS code it sent for each phone number; the right code is read from
        // there.
        phone.waitFor { server.getSmsCode("2025550123") != null }
        // A wrong code (400 [2799]) leads back to the code page, marked as the user sees it before typing the right one.
        submitSelfRegistration("000000")
        phone.waitFor { phone.texts().containsAll(listOf("Verification code", "Invalid entry")) }
        submitSelfRegistration(server.getSmsCode("2025550123")!!)
        waitForScreen(R.id.patientRegPermissionsFragment)
        assertEquals("Password1!", server.getPatientState("robin@example.com").get("password").asString)
    }

    @Test
    fun organisationSearchLeadsToAccountValidation() {
        open()
        waitForScreen(R.id.inviteCodeSelectionFragment)
        click(R.id.no_button)
        waitForScreen(R.id.organizationSearchFragment)
        type(R.id.search_editText, "River")
        // row() waits for the search results, and the matching row is tapped before Next.
        click(row("Riverside Health"))
        click(R.id.next_button)
        waitForScreen(R.id.accountValidationFragment)
        // Choosing an organisation stores its hash id in LaunchDarklyHelper.
        assertEquals("MjAx.org", LaunchDarklyHelper.orgHashId)
    }

    @Test
    fun organisationLinkShowsSitesThenTheOrganisationsOwnSupportPage() {
        // An org_hash_id link skips the invite question and opens that organisation's site list.
        branchLink("""{"org_hash_id":"MjAx.org"}""")
        open()
        waitForScreen(R.id.organizationSiteSelectionFragment)
        click(row("Main Street"))
        click(R.id.next_button)
        waitForScreen(R.id.regOrgSpecificSupportFragment2)
        click(R.id.primary_button)
        // Back to the start with LOGOUT: the splash, which passes on to the login once it knows the app was opened before.
        phone.waitFor { it is SplashActivity || it is LoginActivity }
    }

    @Test
    fun cantFindMySiteLooksTheInviteUpByEmailAndPhone() {
        branchLink("""{"org_hash_id":"MjAx.org"}""")
        open()
        waitForScreen(R.id.organizationSiteSelectionFragment)
        click(R.id.cant_find_button)
        waitForScreen(R.id.regNoOrgFindInviteFragment)
        type(R.id.email_editText, "invited@example.com")
        type(R.id.phone_edit_text_box, "2025550123")
        click(R.id.primary_button)
        waitForScreen(R.id.accountValidationFragment)
    }

    @Test
    fun resendMyCodeReturnsToTheCodeScreen() {
        open()
        waitForScreen(R.id.inviteCodeSelectionFragment)
        click(R.id.resend_button_layout)
        waitForScreen(R.id.resendConfCodeFragment)
        type(R.id.email_editText, "invited@example.com")
        type(R.id.phone_edit_text_box, "2025550123")
        click(R.id.resend_invite_button)
        waitForScreen(R.id.regConfCodeFragment)
        // The resent banner sets this arrival apart from a plain code entry.
        assertEquals(View.VISIBLE, view<View>(R.id.resent_conf_layout).visibility)
    }

    @Test
    fun noInviteSendsASupportRequestAndShowsItWasSent() {
        open()
        waitForScreen(R.id.inviteCodeSelectionFragment)
        click(R.id.resend_button_layout)
        waitForScreen(R.id.resendConfCodeFragment)
        // The test expects no invite for this email and phone, so the no-invite form follows
        // instead of the code screen.
        type(R.id.email_editText, "stranger@example.com")
        type(R.id.phone_edit_text_box, "2025550199")
        click(R.id.resend_invite_button)
        waitForScreen(R.id.regNoOrgNoInviteFragment)
        type(R.id.first_name_editText, "Sam")
        type(R.id.last_name_editText, "Stone")
        click(R.id.primary_button)
        waitForScreen(R.id.regNoOrgCSFragment)
        // Reads the server's first support request, which assumes the list starts empty.
        val request = server.data.getAsJsonArray("support_requests")[0].asJsonObject
        assertEquals("Sam", request.get("first_name").asString)
        assertEquals("stranger@example.com", request.get("email").asString)
        click(R.id.primary_button)
        // A restart with no extras lands back on the invite question.
        phone.waitFor { it is RegistrationActivity && it.intent.extras == null && nav().currentDestination?.id == R.id.inviteCodeSelectionFragment }
    }

    @Test
    fun requiredUpdateShowsTheForceUpdatePageWithTheStoreLink() {
        // With the app marked outdated, the code submission leads to the force-update page instead
        // of validation.
        server.setAppOutdated(true)
        enterInviteCode("RIVER1")
        waitForScreen(R.id.forceUpdateFragment)
        view<View>(R.id.force_update_button).performClick()
        // The button opens a market URI built from the app's own package name.
        assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun dataPrivacyDialogShowsOnValidationAndItsBackLeavesRegistration() {
        // The test runs with the in-app copy flag at B; @After sets it back to A.
        LaunchDarklyHelper.setValueForFlag(LDFlagType.SUB_NEUTRALIZE_IN_APP_COPY, LDFlagValue.B)
        // On the self-registration page the dialog survives a turn of the screen, and its back still leads to the organisation search.
        enterInviteCode("RIVERORG")
        waitForScreen(R.id.selfRegistrationFragment)
        // Resolved anew on each call because recreate replaces the activity and its fragment
        // managers; a reference taken earlier would point at the old ones.
        fun shown() = (phone.current as RegistrationActivity).supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!
            .childFragmentManager.findFragmentByTag("dataPrivacy")?.view
        phone.waitFor { shown() != null }
        // Simulates a configuration change; the dialog must come back under the same tag.
        phone.recreate()
        phone.waitFor { shown() != null }
        shown()!!.findViewById<View>(R.id.back_button).performClick()
        waitForScreen(R.id.organizationSearchFragment)
        // The second code opens a new RegistrationActivity, and this time the dialog appears on
        // account validation.
        enterInviteCode("RIVER1")
        waitForScreen(R.id.accountValidationFragment)
        val fragments = (phone.current as RegistrationActivity).supportFragmentManager.findFragmentById(R.id.my_nav_host_fragment)!!.childFragmentManager
        phone.waitFor { fragments.findFragmentByTag("dataPrivacy") != null }
        val dialog = fragments.findFragmentByTag("dataPrivacy") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.back_button).performClick()
        idle()
        // Either the registration activity is closing or another activity has already replaced it.
        assertTrue(phone.current!!.isFinishing || phone.current !is RegistrationActivity)
    }

    // ---- rules the jobs rest on

    @Test
    fun startRoutesBranchLinksByAccessCodeAndUnit() {
        // A c link with a valid access code goes straight to account validation; an unknown code
        // falls back to the invite question.
        branchLink("""{"c":"RIVER1"}""")
        open()
        waitForScreen(R.id.accountValidationFragment)
        branchLink("""{"c":"NOSUCH"}""")
        open()
        waitForScreen(R.id.inviteCodeSelectionFragment)
        // A unit link whose organisation has a support link goes to that organisation's support page.
        branchLink("""{"unit_hash_id":"MjAy.unit"}""")
        open()
        waitForScreen(R.id.regOrgSpecificSupportFragment2)
    }

    @Test
    fun selfRegistrationWithARegisteredEmailGoesToLogin() {
        enterInviteCode("RIVERORG")
        waitForScreen(R.id.selfRegistrationFragment)
        // This email belongs to an already registered patient.
        fillRows(R.id.dynamicList, "Pat", "Example", PATIENT_EMAIL, "2025550123", "03/04/1985")
        click(R.id.next)
        phone.waitForActivity(LoginActivity::class.java)
    }

    @Test
    fun confirmationCodeRejectsNonAlphanumericCodesAndSendsAlreadyRegisteredToLogin() {
        // The hyphen makes the code non-alphanumeric, so the message shows and the screen stays.
        enterInviteCode("RIV-R1")
        assertEquals(View.VISIBLE, view<View>(R.id.invite_code_message).visibility)
        assertEquals(R.id.regConfCodeFragment, nav().currentDestination?.id)
        // Gives the first stored invite the registered patient's email before RIVER1 is submitted
        // again.
        server.data.getAsJsonArray("invites")[0].asJsonObject.addProperty("email", PATIENT_EMAIL)
        type(R.id.confirmation_code_edit_text, "RIVER1")
        click(R.id.next_button)
        waitForScreen(R.id.accountValidationFragment)
        fillRows(R.id.recycler_view, "Pat", "Example", PATIENT_EMAIL, "01/02/1990")
        click(R.id.next_button)
        val login = phone.waitForActivity(LoginActivity::class.java)
        // The extra defaults to false, so the assert fails when LoginActivity opens without it.
        assertTrue(login.intent.getBooleanExtra("com.mivinor.activities.HAS_REGISTERED", false))
    }
}
