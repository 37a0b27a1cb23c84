package com.mivinor.crisisresources

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * Native crisis-resources screen, opened where the Flutter crisis screen is not enabled; it hosts
 * CrisisFragment.
 */
class CrisisActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, CrisisFragment())
                .commit()
        }
    }
}
