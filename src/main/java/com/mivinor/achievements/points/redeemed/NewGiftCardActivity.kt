/*
 * Shows a newly created gift card order. onCreate reads the TangoOrder and the point count from
 * the launching intent and passes them to the activity-scoped RewardsCardsViewModel through
 * setupNewCard. It then adds a RewardsCardDetailFragment to the container. The three setup methods
 * observe view-model streams for errors, header shadow and a cover overlay, and act only on
 * content that getContentIfNotHandled yields. Back and close both open AchievementsActivity
 * instead of using the default back navigation.
 */
package com.mivinor.achievements.points.redeemed

import android.content.Intent
import android.os.Bundle
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mivinor.R
import com.mivinor.achievements.AchievementsActivity
import com.mivinor.activities.LoggedInBaseActivity
import com.mivinor.fullscreen
import com.mivinor.helpers.InjectorUtils
import com.mivinor.helpers.dpToPx
import com.mivinor.views.CoverView
import com.mivinor.models.tango.TangoOrder
import java.io.Serializable

/**
 * Intent key for the serialized TangoOrder that onCreate requires.
 */
const val EXTRA_TANGO_TRANSACTION: String = "com.mivinor.achievements.TANGO_TRANSACTION"

/**
 * Intent key for the point count; RedeemedCardsFragment also uses it when it starts
 * RedeemPointsActivity.
 */
const val EXTRA_REWARDS_POINTS: String = "com.mivinor.achievements.REWARDS_POINTS"

class NewGiftCardActivity : LoggedInBaseActivity() {
    lateinit var rewardsCardsViewModel: RewardsCardsViewModel

    lateinit var header: ConstraintLayout
    lateinit var closeButton: ImageButton
    lateinit var titleText: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_new_gift_card)
        fullscreen()

        // The non-null cast fails if the extra is absent, so every launcher must supply a
        // TangoOrder.
        val tangoOrder = intent.getSerializableExtra(EXTRA_TANGO_TRANSACTION) as TangoOrder
        // Falls back to 0 when no points were passed.
        val rewardsPoints = intent.getIntExtra(EXTRA_REWARDS_POINTS, 0)

        val factory = InjectorUtils.provideRewardsCardsViewModelFactory(context = this)
        // Scoped to this activity, so a fragment that asks its activity for this view model gets
        // the same instance.
        rewardsCardsViewModel = ViewModelProviders.of(this, factory).get(RewardsCardsViewModel::class.java)
        // Runs before the detail fragment is added at the end of onCreate, so the card data is
        // already set on the view model.
        rewardsCardsViewModel.setupNewCard(tangoOrder, rewardsPoints)

        header = findViewById(R.id.title)
        closeButton = findViewById(R.id.close_button)
        // Routes through onBackPressed, so closing also goes to AchievementsActivity.
        closeButton.setOnClickListener { onBackPressed() }

        setupHeader()
        setupCoverView()
        setupErrorDialog()

        supportFragmentManager.beginTransaction().add(R.id.frag_container, RewardsCardDetailFragment()).commit()
    }

    override fun onBackPressed() {
        // Does not call super, so default back handling is replaced by launching
        // AchievementsActivity.
        startActivity(Intent(this, AchievementsActivity::class.java))
    }

    private fun setupErrorDialog() {
        rewardsCardsViewModel.tangoError.observe(this, Observer {
            it.getContentIfNotHandled()?.let { error ->
                // At the moment it will return home (Achievements activity).
                val intent = Intent(this@NewGiftCardActivity, AchievementsActivity::class.java)
                // The error goes to AchievementsActivity as a Serializable extra under its own
                // key.
                intent.putExtra("com.mivinor.achievements.TANGO_ERROR", (error as Serializable))
                startActivity(intent)
            }
        })
    }

    private fun setupHeader() {
        // The header starts flat until the view model asks for a shadow.
        header.elevation = 0f
        rewardsCardsViewModel.headerShadow.observe(this, Observer {
            // True sets 24dp converted to pixels, and false resets to 0.
            it.getContentIfNotHandled()?.let { display ->
                if (display) header.elevation = 24f.dpToPx(this).toFloat()
                else header.elevation = 0f
            }
        })
    }

    private fun setupCoverView() {
        rewardsCardsViewModel.displayCover.observe(this, Observer {
            // True shows the full-screen cover over this activity, and false hides it.
            it.getContentIfNotHandled()?.let { displayScreen ->
                if (displayScreen) CoverView.show(this)
                else CoverView.hide()
            }
        })
    }
}
