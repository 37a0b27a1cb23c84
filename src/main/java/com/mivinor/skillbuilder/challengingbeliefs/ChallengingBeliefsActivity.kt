/*
 * Hosts the challenging-beliefs screen by placing a ChallengingBeliefsFragment into the layout's
 * fragment container.
 */
package com.mivinor.skillbuilder.challengingbeliefs

import android.os.Bundle

import com.mivinor.R
import com.mivinor.activities.LoggedInBaseActivity

class ChallengingBeliefsActivity : LoggedInBaseActivity() {

    companion object {
        const val SCREEN_ID = "challenging_beliefs"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_challenging_beliefs_skill_builder)
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        // On recreation the fragment manager restores the existing fragment, so adding one again
        // would stack a duplicate.
        if (savedInstanceState != null) {
            return
        }
        supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, ChallengingBeliefsFragment())
                .commit()
    }
}
