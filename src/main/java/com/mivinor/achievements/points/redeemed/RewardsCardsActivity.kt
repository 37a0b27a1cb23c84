/*
 * Hosts the redeemed reward cards flow. It reads points and amount from the launching intent,
 * builds a RewardsCardsViewModel through a factory and asks it for orders, then reacts to three of
 * its LiveData streams. rewardsCardsScreen picks the fragment in frag_container, displayCover
 * shows or hides a cover overlay, and tangoError opens AchievementsActivity with the error. The
 * header close button's icon shows whether a detail screen sits on the back stack.
 */
package com.mivinor.achievements.points.redeemed

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.fullscreen
import com.mivinor.helpers.InjectorUtils
import com.mivinor.models.Homework
import com.mivinor.views.CoverView
import com.mivinor.views.NFHeader

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class RewardsCardsActivity : Hilt_RewardsCardsActivity() {

    var homework: Homework? = null

    lateinit var rewardsCardsViewModel: RewardsCardsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rewards_cards)
        fullscreen(this)

        // Missing extras default to 0.
        val rewardsPoints = intent.getIntExtra("com.mivinor.achievements.REWARDS_POINTS", 0)
        val rewardsAmount = intent.getIntExtra("com.mivinor.achievements.REWARDS_AMOUNT", 0)

        val factory = InjectorUtils.provideRewardsCardsViewModelFactory(rewardsPoints, rewardsAmount, this)
        rewardsCardsViewModel = ViewModelProvider(this, factory)
            .get(RewardsCardsViewModel::class.java)
        // The setup methods below read rewardsCardsViewModel, so this assignment must come first.
        // A LiveData observer registered afterwards still receives the latest value.
        rewardsCardsViewModel.requestTangoOrders()

        val headerLayout = findViewById<NFHeader>(R.id.header_layout)

        val closeButton = headerLayout.findViewById<ImageButton>(R.id.close_button)

        // Goes through onBackPressed, so the button pops a detail screen and resets the icon, or
        // leaves the activity when nothing is stacked.
        closeButton.setOnClickListener {
            onBackPressed()
        }
        setupFragments()
        setupCoverView()
        setupErrorDialog()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Checked after super has popped, so a count of 0 means the detail screen is gone and the
        // chevron goes back to the close icon.
        if(supportFragmentManager.backStackEntryCount == 0) {
            findViewById<NFHeader>(R.id.header_layout).setCloseButtonImage(R.drawable.ic_close)
        }
    }

    private fun setupCoverView() {
        rewardsCardsViewModel.displayCover.observe(this, Observer { event ->
            event.contentIfNotHandled?.let { showCover ->
                if (showCover) {
                    CoverView.show(this)
                } else {
                    CoverView.hide()
                }
            }
        })
    }
    private fun setupErrorDialog() {
        rewardsCardsViewModel.tangoError.observe(this, Observer { event ->
            event.contentIfNotHandled?.let { tangoError ->
                val i = Intent(this, AchievementsActivity::class.java)
                // The error enum travels as an extra, and this activity is not finished here.
                i.putExtra("com.mivinor.achievements.TANGO_ERROR", tangoError)
                startActivity(i)
            }
        })
    }
    private fun setupFragments() {
        rewardsCardsViewModel.rewardsCardsScreen.observe(this, Observer { rewardsCardsScreen ->
            when(rewardsCardsScreen) {
                RewardsCardsScreen.ZERO_STATE_SCREEN -> {
                    // The type check keeps a repeated emission from adding another copy of the
                    // same fragment.
                    if (supportFragmentManager.findFragmentById(R.id.frag_container) !is ZeroStateCardsFragment) {
                        supportFragmentManager
                            .beginTransaction().add(R.id.frag_container, ZeroStateCardsFragment())
                            .commit()
                    }
                    findViewById<NFHeader>(R.id.header_layout).setCloseButtonImage(R.drawable.ic_close)
                }
                RewardsCardsScreen.REWARDS_CARDS_LIST_SCREEN -> {
                    if (supportFragmentManager.findFragmentById(R.id.frag_container) !is RedeemedCardsFragment) {
                        supportFragmentManager
                            .beginTransaction().add(R.id.frag_container, RedeemedCardsFragment())
                            .commit()
                    }
                    findViewById<NFHeader>(R.id.header_layout).setCloseButtonImage(R.drawable.ic_close)
                }
                // Only the detail screen uses replace with a back stack entry, so Back returns to
                // the list. The other two screens are added with no entry.
                RewardsCardsScreen.REWARDS_CARDS_DETAIL_SCREEN -> {
                    if (supportFragmentManager.findFragmentById(R.id.frag_container) !is RewardsCardDetailFragment) {
                        supportFragmentManager
                            .beginTransaction().replace(R.id.frag_container, RewardsCardDetailFragment())
                            .addToBackStack(null)
                            .commit()
                    }
                    // The chevron shows that the close button now steps back instead of closing.
                    findViewById<NFHeader>(R.id.header_layout).setCloseButtonImage(R.drawable.ic_chevron_left)

                }
            }
        })
    }
}
