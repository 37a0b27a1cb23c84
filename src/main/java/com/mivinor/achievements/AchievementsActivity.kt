/*
 * Hosts a two-page achievements screen, rewards and feats, in a ViewPager with a TabLayout, backed
 * by a FeatsViewModel and a RewardViewModel. onCreate reads launch extras to pick the starting
 * page and whether the rewards page shows a points-expiry alert. It then builds the pager before
 * fetching the view models, and the cover observer is set up last because it needs
 * rewardViewModel. onResume and onNewIntent both ask for fresh reward points, and onNewIntent also
 * turns a TangoError extra into an error dialog. A selected tab gets a semibold font and an
 * analytics event, and an unselected tab goes back to the regular font.
 */
package com.mivinor.achievements

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivinor.R
import com.mivinor.achievements.feats.FeatsViewModel
import com.mivinor.achievements.points.redeemed.TangoError
import com.mivinor.activities.LoggedInBaseActivity
import com.mivinor.dialogs.TangoRequestErrorDialog
import com.mivinor.fullscreen
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.views.CoverView

class AchievementsActivity : LoggedInBaseActivity() {
    lateinit var viewPager: ViewPager
    lateinit var featsViewModel: FeatsViewModel
    lateinit var rewardViewModel: RewardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)
        fullscreen()
        val displayFeatsInfo = intent.getBooleanExtra(EXTRA_FEATS_MESSAGE, false)
        val pointsExpire = intent.getBooleanExtra(EXTRA_POINTS_EXPIRE_MESSAGE, false)
        // setupViewPager also assigns the viewPager field, so this local holds the same instance
        // as the field.
        val viewPager = setupViewPager(pointsExpire)

        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            finish()
        }

        if (displayFeatsInfo) {
            // Page 1 is FeatsFragment in AchievementsPagerAdapter; without the flag the pager
            // stays on page 0, rewards.
            viewPager.currentItem = 1
        }

        featsViewModel = ViewModelProviders.of(this).get(FeatsViewModel::class.java)
        rewardViewModel = ViewModelProviders.of(this).get(RewardViewModel::class.java)
        setupHeader()
        // Must run after rewardViewModel is assigned, because it observes
        // rewardViewModel.displayCover; calling it earlier would throw on the uninitialized
        // lateinit property.
        setupCoverView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so both data sets are refreshed each time and
        // not only on first creation.
        featsViewModel.getFeatsData()
        rewardViewModel.requestUpdatedRewardsPoints(true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        rewardViewModel.requestUpdatedRewardsPoints(true)
        // Only GET_ERROR and POST_ERROR produce a dialog; a missing extra or any other value shows
        // nothing, while the points refresh above happens either way.
        intent?.getSerializableExtra(EXTRA_TANGO_ERROR)?.let { error ->
            if (error == TangoError.GET_ERROR) {
                TangoRequestErrorDialog.getRequestErrorDialog(this).show()
            } else if (error == TangoError.POST_ERROR) {
                TangoRequestErrorDialog.getPostErrorDialog(this).show()
            }
        }
    }

    private fun setupHeader() {
        findViewById<TextView>(R.id.title_textView).text = getString(R.string.achievements)
        findViewById<ImageView>(R.id.header_imageView).setImageResource(R.drawable.ic_achievements)
    }

    private fun setupCoverView() {
        // A cover event is acted on only when getContentIfNotHandled yields a value; true shows
        // the cover over this activity, false hides it.
        rewardViewModel.displayCover.observe(this) { displayCoverEvent ->
            displayCoverEvent.getContentIfNotHandled()?.let { display ->
                if (display) {
                    CoverView.show(this)
                } else {
                    CoverView.hide()
                }
            }
        }
    }

    private fun setupViewPager(pointsExpire: Boolean): ViewPager {
        val adapter = AchievementsPagerAdapter(supportFragmentManager, pointsExpire, baseContext)
        viewPager = findViewById(R.id.viewPager)
        viewPager.adapter = adapter

        val layout = findViewById<TabLayout>(R.id.tabs)
        layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            override fun onTabSelected(tabLayout: TabLayout.Tab) {
                setTextViewFont(tabLayout, R.font.proxima_nova_semibold)

                // Positions match the adapter, where 0 is rewards and 1 is feats; any other
                // position logs nothing.
                val eventParams: String? = when (tabLayout.position) {
                    0 -> "rewards"
                    1 -> "feats"
                    else -> null
                }
                eventParams?.let {
                    val bundle = Bundle()
                    bundle.putString(AnalyticFieldName.item_name, it)
                    bundle.putString(AnalyticFieldName.content_type, "achievements")
                    AnalyticLogger.logEvent(AnalyticEventName.select_content, bundle)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTextViewFont(tab, R.font.proxima_nova_reg)
            }

            private fun setTextViewFont(tab: TabLayout.Tab, fontId: Int) {
                // Walks TabLayout's own view tree: child 0 holds one view per tab in tab order,
                // and child 1 of a tab view is taken as its label; the casts throw if that
                // structure differs.
                val tabLayoutViewGroup = layout.getChildAt(0) as ViewGroup
                val tabLayoutLinearLayout = tabLayoutViewGroup.getChildAt(tab.position) as LinearLayout
                val tabTextView = tabLayoutLinearLayout.getChildAt(1) as TextView
                tabTextView.typeface = ResourcesCompat.getFont(this@AchievementsActivity, fontId)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                // Nothing to do here
            }
        })

        // Builds the tabs from the adapter's page titles and keeps the selected tab and the
        // visible page in step.
        layout.setupWithViewPager(viewPager)
        return viewPager
    }
}
