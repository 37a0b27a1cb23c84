/*
 * Shows the rewards guide as tabbed pages whose adapter is built only after organization display
 * info arrives. onCreate reads the starting tab, wires the back button and the tab-font listener,
 * then subscribes. The emission sets the indicator colour and the adapter's no-redeem flag,
 * attaches the adapter, selects initialTab and links the tabs to the pager. The subscription is
 * kept so onDestroy can dispose it.
 */
package com.mivinor.achievements.guide

import android.os.Bundle
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivinor.R
import com.mivinor.activities.LoggedInBaseActivity
import com.mivinor.fullscreen
import com.mivinor.services.OrganizationDisplayInfoService
import io.reactivex.disposables.Disposable
import android.view.ViewGroup

class RewardGuideActivity : LoggedInBaseActivity() {

    var initialTab = 0

    private var displayInfoDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_guide)

        fullscreen(this)

        // A missing "tab_num" extra falls back to 0, the first page.
        initialTab = intent.getIntExtra("tab_num", 0)

        findViewById<ImageButton>(R.id.backBtn).setOnClickListener {
            finish()
        }

        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val tabLayout: TabLayout = findViewById(R.id.sliding_tabs)

        tabLayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //set semibold font
                setTextViewFont(tab, R.font.proxima_nova_semibold)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                //set regular font
                setTextViewFont(tab, R.font.proxima_nova_reg)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}

            // The tab's title is the second child of its LinearLayout view.
            private fun setTextViewFont(tab: TabLayout.Tab, font: Int) {
                // The TabLayout's first child is the strip holding one view per tab, indexed by
                // tab.position; these casts throw if that internal view layout differs.
                val viewGroup = tabLayout.getChildAt(0) as ViewGroup
                val viewGroup2 = viewGroup.getChildAt(tab.position) as LinearLayout
                val tabView = viewGroup2.getChildAt(1) as TextView
                tabView.typeface = ResourcesCompat.getFont(this@RewardGuideActivity, font)
            }
        })

        displayInfoDisposable = OrganizationDisplayInfoService.sharedService().getOrgDisplayInfo(null, null).subscribe({
            // Comparing with true treats a null is_no_redeem the same as false.
            if (it.is_no_redeem == true) {
                //Show a white tab indicator.
                tabLayout.setSelectedTabIndicatorColor(resources.getColor(R.color.nfWhite))
            }

            val adapter = RewardGuidePagerAdapter(supportFragmentManager, it.is_no_redeem == true, baseContext)
            viewPager.adapter = adapter
            // This must follow the adapter assignment, because ViewPager ignores the position
            // while it has no adapter.
            viewPager.currentItem = initialTab
            tabLayout.setupWithViewPager(viewPager)
        }, {})

    }

    override fun onDestroy() {
        // Disposing before super stops a late emission from touching this Activity's views after
        // it is destroyed.
        displayInfoDisposable?.dispose()
        super.onDestroy()
    }
}
