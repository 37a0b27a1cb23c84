/*
 * Hosts the skill builder screen: a header with a title and image, and a swipeable pager of two
 * tabs built by SkillBuilderPagerAdapter. onCreate sets the layout, plays a slide-in animation and
 * wires up the header, pager and close button. finish is overridden so every exit, not only the
 * close button, slides back out the opposite way. A tab listener switches a tab's label font to
 * semibold when it is selected and back to regular when it is unselected.
 */
package com.mivinor.skillbuilder

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivinor.R
import com.mivinor.fullscreen
import dagger.hilt.android.AndroidEntryPoint

private const val HEADER_IMAGE_RESOURCE = R.drawable.ic_skill_builder_blocks

@AndroidEntryPoint
class SkillBuilderActivity: Hilt_SkillBuilderActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_skill_builder)
        // Slides this screen in from the right; finish plays the mirrored pair.
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        fullscreen(this)

        setupHeader()
        setupViewPager()

        // Close button exits the activity
        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            this.finish()
        }
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }

    private fun setupHeader() {
        // Title
        val titleLabel = findViewById<TextView>(R.id.title_textView)
        titleLabel.text = getString(R.string.skill_builders)

        // Header image
        val imageView = findViewById<ImageView>(R.id.header_imageView)
        imageView.setImageResource(HEADER_IMAGE_RESOURCE)
    }

    private fun setupViewPager() {
        // Init adapter with support fragment manager
        val adapter = SkillBuilderPagerAdapter(supportFragmentManager)

        // Find the view pager that will allow the user to swipe between fragments
        val viewPager = findViewById<ViewPager>(R.id.builder_view_pager)
        viewPager.adapter = adapter

        // Find the tab layout that shows the tabs
        val tabLayout = findViewById<TabLayout>(R.id.tabs)

        // Format selected tab
        tabLayout.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTextViewFont(tab, R.font.proxima_nova_reg)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Format selected tab
                setTextViewFont(tab, R.font.proxima_nova_semibold)
            }

            // Reaches into TabLayout's own child views: child 0 holds one LinearLayout per tab,
            // indexed by tab position, and child 1 of that layout is taken as the label. The casts
            // throw if that hierarchy differs.
            private fun setTextViewFont(tab: TabLayout.Tab, font: Int) {
                val vg: ViewGroup = tabLayout.getChildAt(0) as ViewGroup
                val viewForTab = vg.getChildAt(tab.position) as LinearLayout
                val textViewTab = viewForTab.getChildAt(1) as TextView
                textViewTab.typeface = ResourcesCompat.getFont(this@SkillBuilderActivity, font)
            }
        })

        // Builds the tabs from the pager adapter's page titles and keeps tab selection and swiping
        // in step.
        tabLayout.setupWithViewPager(viewPager)

    }
}
