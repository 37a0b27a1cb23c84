package com.mivinor.breathing

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment

import com.mivinor.R

/**
 * Guided breathing from the stats: the options screen, its detail and the "what is guided
 * breathing" screen, which share GuidedBreathingViewModel through this activity.
 */
class GuidedBreathingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val navHostFragment = NavHostFragment.create(R.navigation.guided_breathing_navigation)
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, navHostFragment)
                .setPrimaryNavigationFragment(navHostFragment)
                .commit()
        }
    }
}
