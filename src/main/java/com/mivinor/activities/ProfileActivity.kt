package com.mivinor.activities

import android.os.Bundle

import com.mivinor.fragments.ProfileFragment

import dagger.hilt.android.AndroidEntryPoint

/**
 * Full-screen profile menu opened from the dashboard headers; it hosts ProfileFragment.
 */
@AndroidEntryPoint
class ProfileActivity : Hilt_ProfileActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, ProfileFragment.newInstance())
                .commit()
        }
    }
}
