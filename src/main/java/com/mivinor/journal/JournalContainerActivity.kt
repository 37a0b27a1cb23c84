/*
 * Hosts the journal screen: a fixed header, a tabbed pager of journal pages and a close button
 * that ends the activity. onCreate inflates the layout and applies the slide-in transition, then
 * builds the header and the pager. finish plays the mirror transition, so leaving slides the other
 * way. The tab listener restyles each tab title by reaching into the TabLayout's own child views,
 * so it depends on how that widget lays out its tabs.
 */
package com.mivinor.journal

import android.os.Bundle
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.mivinor.R
import com.mivinor.fullscreen
import dagger.hilt.android.AndroidEntryPoint

/**
 * Drawable shown in the header image view; the annotation lets lint check that it is a drawable
 * resource.
 */
@DrawableRes
private const val HEADER_IMAGE_RESOURCE: Int = R.drawable.ic_journal_icon_blue

@AndroidEntryPoint
class JournalContainerActivity : Hilt_JournalContainerActivity() {

    /**
     * Assigned in setupViewPager during onCreate; being lateinit, any read before that throws.
     */
    private lateinit var viewPager: ViewPager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_journal_container)
        // Runs right after the layout is set, so the screen enters from the right while the
        // previous one leaves to the left.
        overridePendingTransition(
            R.anim.enter_from_right,
            R.anim.exit_to_left
        )
        fullscreen(this)

        setupHeader()
        setupViewPager()

        findViewById<ImageButton>(R.id.close_button).setOnClickListener {
            finish()
        }
    }

    /**
     * The reverse slide is applied after super.finish, so the close button and any other call to
     * finish both leave to the right.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.enter_from_left,
            R.anim.exit_to_right
        )
    }

    private fun setupHeader() {
        findViewById<TextView>(R.id.title_textView).text = getString(R.string.journal)
        findViewById<ImageView>(R.id.header_imageView).setImageResource(
            HEADER_IMAGE_RESOURCE
        )
    }

    private fun setupViewPager() {
        val journalPagerAdapter = JournalPagerAdapter(supportFragmentManager)

        viewPager = findViewById(R.id.journal_view_pager)
        viewPager.adapter = journalPagerAdapter
        val tabs = findViewById<TabLayout>(R.id.tabs)

        // Swaps the title font between regular and semibold as the selection moves; reselecting
        // the same tab changes nothing.
        tabs.addOnTabSelectedListener(object: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {

            override fun onTabReselected(tab: TabLayout.Tab) { }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setTextViewFont(tab, R.font.proxima_nova_reg)
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                setTextViewFont(tab, R.font.proxima_nova_semibold)
            }

            // Tab strip -> tab view -> title TextView at index 1
            private fun setTextViewFont(tab: TabLayout.Tab, font: Int) {
                // Child 0 of the TabLayout is the strip holding one view per tab in position
                // order, and child 1 of a tab view is its title. Any cast throws
                // ClassCastException if that structure differs.
                val vg = tabs.getChildAt(0) as ViewGroup
                val vgTab = vg.getChildAt(tab.position) as LinearLayout
                val tabViewChild = vgTab.getChildAt(1) as TextView
                tabViewChild.typeface = ResourcesCompat.getFont(this@JournalContainerActivity, font)
            }
        })

        // Builds the tabs from the adapter's pages and keeps the selected tab and page in step.
        tabs.setupWithViewPager(viewPager)
    }
}
