package com.mivinor.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.mivinor.R
import com.mivinor.helpers.Utils
import com.mivinor.password.forgot.ForgotPasswordActivity

/**
 * Shown instead of the login form once the login attempts are used up. The way back in is a
 * password reset, or the support team.
 */
class DisabledLoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disabled_login)

        findViewById<View>(R.id.reset_password_button).setOnClickListener {
            startActivity(Intent(this, ForgotPasswordActivity::class.java))
        }
        findViewById<View>(R.id.contact_support_button).setOnClickListener {
            Utils.supportEmailTapped(this)
        }
    }
}
