package com.mivinor.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.mivinor.registration.ForceUpdateFragment

/**
 * Shown when the server no longer accepts this app version: it hosts ForceUpdateFragment, which
 * offers the store update or a support e-mail.
 */
class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ForceUpdateFragment())
                .commit()
        }
    }
}
