/*
 * Shown while the server cannot be reached, this screen re-checks the session each time it resumes
 * and sends the user on once the outcome is known. A successful login check goes to the dashboard.
 * A connection failure keeps the user here until the next resume. Any other error tries a login
 * with stored permanent-role credentials, then loads organization display info, then chooses the
 * dashboard or the splash screen. Every subscription goes into one shared container that is
 * cleared on pause, so no callback runs while the screen is in the background.
 */
package com.mivinor.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.mivinor.R
import com.mivinor.enums.RestResult
import com.mivinor.login.LoginHelper
import com.mivinor.services.OrganizationDisplayInfoService
import com.mivinor.services.RestService
import com.mivinor.views.NFTextView
import io.reactivex.disposables.CompositeDisposable
import java.net.ConnectException

class ServerDownActivity : AppCompatActivity() {

    /**
     * Holds the session check, login and display-info subscriptions; clear() in onPause disposes
     * all of them.
     */
    private val pendingRequests = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_server_down)
        findViewById<NFTextView>(R.id.subtitle_text).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.clinic-app.example/resources/client-resources/")))
        }

        findViewById<Button>(R.id.primary_button).setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.contact-site.example/get-in-touch/")))
        }
    }

    /**
     * Back is swallowed, so the screen is left only through exit() or the two external links.
     */
    override fun onBackPressed() {
        // do nothing
    }

    override fun onResume() {
        super.onResume()
        val isLoggedIn = RestService.isLoggedIn()
        // Any emitted value counts as logged in: the success callback ignores it and always calls
        // exit(true).
        pendingRequests.add(isLoggedIn.subscribe({
            exit(true)
        }, {
            // A ConnectException means the server is still unreachable, so nothing happens and the
            // check runs again on the next onResume.
            if (it !is ConnectException)
                tryLogin()
        }))
    }

    override fun onPause() {
        pendingRequests.clear()
        super.onPause()
    }

    private fun tryLogin() {
        val permanentRoleEmail = LoginHelper.permanentRoleEmail
        val permanentRolePassword = LoginHelper.permanentRolePassword
        // Permanent login must be enabled by the organization or the user, and both credentials
        // must be stored; otherwise the user is sent to the splash screen logged out.
        if ((!LoginHelper.isOrgPermanentLogin && !LoginHelper.userRequestsPermanentLogin) || permanentRoleEmail == null || permanentRolePassword == null) {
            exit(false)
            return
        }

        val login = RestService.newLogin(permanentRoleEmail, permanentRolePassword, this)
        // Display info is fetched whatever the login result was. For example, a non-SUCCESS login
        // followed by a successful fetch still exits with false, and a failed fetch exits with
        // false even after SUCCESS.
        val loginSubscription = login.subscribe({ (result, _) ->
            val displayInfoSubscription = OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null).subscribe({
                when (result) {
                    RestResult.SUCCESS -> {
                        exit(true)
                        return@subscribe
                    }
                    else -> {
                        exit(false)
                        return@subscribe
                    }
                }
            }, {
                exit(false)
                return@subscribe
            })
            // Added so that onPause also cancels the nested request.
            pendingRequests.add(displayInfoSubscription)
        }, {
            exit(false)
        })
        pendingRequests.add(loginSubscription)
    }

    /**
     * Both branches call finish(), so this screen leaves the back stack; false also tells the
     * splash screen to log out.
     */
    fun exit(loggedIn: Boolean) {
        if (loggedIn) {
            startActivity(Intent(this, DashboardTabBarActivity::class.java))
            finish()
        } else {
            val intent = Intent(this, SplashActivity::class.java)
            intent.putExtra(SplashActivity.EXTRA_LOGOUT, true)
            startActivity(intent)
            finish()
        }
    }
}
