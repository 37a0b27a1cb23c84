/*
 * Hosts the goal screens by placing GoalParentFragment in the container, with fullscreen mode and
 * slide transitions. Back presses and finish both pass through disableCloseButton, which mirrors a
 * view model LiveData and blocks closing while true.
 */
package com.mivinor.goal

import android.os.Bundle
import androidx.activity.viewModels
import com.mivinor.R
import com.mivinor.fullscreen
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class GoalActivity : Hilt_GoalActivity() {

    private val goalViewModel: GoalViewModel by viewModels()

    private var disableCloseButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_goal)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)

        this.fullscreen()

        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, GoalParentFragment())
                .commit()
        }

        // Caching the value lets finish decide synchronously.
        goalViewModel.disableCloseButton.observe(this) {
            disableCloseButton = it
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * While closing is disabled this returns early, so back presses do nothing.
     */
    override fun finish() {
        if (disableCloseButton) return

        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
