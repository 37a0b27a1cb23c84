package com.mivinor.activityinfo

import android.os.Bundle

import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.fragment.NavHostFragment

import com.mivinor.R
import com.mivinor.activityinfo.selfstarted.NFActivitiesViewModel
import com.mivinor.homework.EXTRA_HOMEWORK
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.Homework
import com.mivinor.services.OrganizationDisplayInfoService

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

/**
 * Host of an assigned activity: the instruction screen, then the decision fragment that opens the
 * homework's own screen, or the reading screen for a reading without a PDF. The homework comes
 * in the intent under EXTRA_HOMEWORK.
 */
@AndroidEntryPoint
class ActivityInfoActivity : Hilt_ActivityInfoActivity() {

    @Inject
    lateinit var homeworkManager: HomeworkManager

    private val nfActivitiesViewModel: NFActivitiesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On recreation the fragment manager restores the nav host and its back stack.
        if (savedInstanceState != null) {
            return
        }
        val navHostFragment = NavHostFragment.create(R.navigation.activity_info_navigation)
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, navHostFragment)
            .setPrimaryNavigationFragment(navHostFragment)
            .commit()

        // The flow starts once the organisation's display info is known; it is usually cached
        // already. Without it the screen cannot be shown and closes.
        val homework = intent.getSerializableExtra(EXTRA_HOMEWORK) as Homework?
        val subscription = OrganizationDisplayInfoService.sharedService()
            .getOrgDisplayInfo(homework?.hash_id, homework?.auth_code)
            .subscribe({ displayInfo ->
                nfActivitiesViewModel.initialize(homework, null, displayInfo)
            }, {
                finish()
            })
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                subscription.dispose()
            }
        })
    }
}
