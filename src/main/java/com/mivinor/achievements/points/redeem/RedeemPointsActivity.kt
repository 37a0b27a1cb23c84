/*
 * Hosts the multi-step redemption flow as a pager whose page index follows the view model.
 * onCreate reads the points and dollar amount from the intent, builds the shared view model
 * through a factory, and then wires the pager, a cover overlay and error handling to its live
 * data. Back presses go to the view model with the current page instead of using the default
 * behaviour. Page changes, progress segments, analytics and closing all follow the
 * redeemPointsScreen value. Whether the flow has two or three steps depends on whether points
 * exceed minRedeemablePointsAmountSelectable.
 */
package com.mivinor.achievements.points.redeem

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.LoggedInBaseActivity
import com.mivinor.fullscreen
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.InjectorUtils
import com.mivinor.models.Homework
import com.mivinor.viewmodel.factory.RedeemPointsViewModelFactory
import com.mivinor.views.CoverView
import com.mivinor.views.DisablableViewPager

class RedeemPointsActivity: LoggedInBaseActivity(){
    var homework: Homework?=null

    lateinit var redeemPointsViewModel : RedeemPointsViewModel

    private val SURVEY_REQUEST_CODE = 484

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem_points)
        fullscreen(this)

        // A missing extra reads as 0, which is at or below the threshold and gives the two-step
        // flow.
        val rewardsPoints = intent.getIntExtra("com.mivinor.achievements.REWARDS_POINTS", 0)
        val rewardsAmount = intent.getIntExtra("com.mivinor.achievements.REWARDS_AMOUNT", 0)
        val provider: RedeemPointsViewModelFactory = InjectorUtils.provideRedeemPointsViewModelFactory(rewardsPoints,rewardsAmount, this)
        // The factory is needed because the model is built from the points and the amount; the
        // fragments reach this same instance through the activity.
        redeemPointsViewModel = ViewModelProviders.of(this, provider).get(RedeemPointsViewModel::class.java)

        setupViewPager(rewardsPoints)
        setupCoverView()
        setupErrorDialog()

    }


    /**
     * super is not called, so the system back button never closes the activity directly; the view
     * model gets the current page index and decides what happens.
     */
    override fun onBackPressed() {
        val viewPager = findViewById<DisablableViewPager>(R.id.viewPager)
        redeemPointsViewModel.backClicked(viewPager.currentItem)
    }


    private fun setupCoverView() {
        redeemPointsViewModel.displayCover.observe(this, Observer { e ->
            e.contentIfNotHandled?.let { showCover ->
                if(showCover){
                    CoverView.show(this)
                }else{
                    CoverView.hide()
                }
            }
        })
    }

    private fun setupErrorDialog() {
        redeemPointsViewModel.tangoError.observe(this, Observer { e ->
            e.contentIfNotHandled?.let { error ->
                val activitiesIntent = Intent(this, AchievementsActivity::class.java)
                activitiesIntent.putExtra("com.mivinor.achievements.TANGO_ERROR", error )
                startActivity(activitiesIntent)
            }
        })
    }



    /**
     * Sends the on-screen back control down the same path as the system back button.
     */
    fun backClicked(view: View){
        onBackPressed()
    }

    private fun setupViewPager(rewardsPoints: Int): ViewPager {
        val viewPagerAdapter = RedeemPointsPagerAdapter(this, supportFragmentManager, rewardsPoints)
        val viewPager: DisablableViewPager = findViewById(R.id.viewPager)
        viewPager.adapter = viewPagerAdapter
        // Paging is turned off so that the page shown changes only through the observer below.
        viewPager.setPagingEnabled(false)

        val progressBar = findViewById<SegmentedProgressBar>(R.id.card_transaction_progress)
        // The segment count has to match the adapter's page count: 1000 points gives 3 steps and
        // 999 gives 2. The adapter tests rewardsPoints from the intent while this tests the
        // model's points, so the two values must agree.
        if(redeemPointsViewModel.points > PointsGlobals.minRedeemablePointsAmountSelectable){
            progressBar.setSegmentCount(3)
        }else{
            progressBar.setSegmentCount(2)
        }
        progressBar.setCompletedSegments(1)

        redeemPointsViewModel.redeemPointsScreen.observe(this, Observer { screenState ->
            if(redeemPointsViewModel.points > PointsGlobals.minRedeemablePointsAmountSelectable) {
                when (screenState) {
                    0 -> {
                        progressBar.setCompletedSegments(1)
                    }
                    1 -> {
                        progressBar.setCompletedSegments(2)
                    }

                    2 -> {
                        progressBar.setCompletedSegments(3)
                        AnalyticLogger.logEvent(AnalyticEventName.redeem_rewards, AnalyticContentType.view_redeem_summary, "redeem_summary")
                    }

                    else -> {
                        finish()
                        return@Observer
                    }
                }
            }else{
                when(screenState){
                    0 -> {
                        progressBar.setCompletedSegments(1)
                    }
                    1 -> {
                        progressBar.setCompletedSegments(2)
                        AnalyticLogger.logEvent(AnalyticEventName.redeem_rewards, AnalyticContentType.view_redeem_summary, "redeem_summary")
                    }

                    else -> {
                        finish()
                        return@Observer
                    }
                }
            }
            // States 0 to 2, or 0 to 1 in the short flow, are used directly as adapter positions.
            viewPager.currentItem = screenState
        })

        return viewPager
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Any result for this request code closes the activity, whatever the resultCode.
        if(requestCode == SURVEY_REQUEST_CODE){
            finish()
        }
    }
}
