/*
 * Drives the achievements screens on the Robolectric phone and reads the patient's points and gift
 * cards straight from the server state to check what each tap changed. Most tests start through
 * achievements(), which logs in and waits until the balance of 1200 shows. toTransaction() builds
 * on it and reaches the gift-card confirmation by tapping the first row on each redeem page in
 * turn. The 3000dp-tall screen qualifier lets the lists lay out their rows without scrolling.
 */
package com.mivinor.achievements

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mivinor.AppTest
import com.mivinor.R
import com.mivinor.achievements.guide.RewardGuideActivity
import com.mivinor.achievements.points.redeem.RedeemPointsActivity
import com.mivinor.achievements.points.redeemed.NewGiftCardActivity
import com.mivinor.achievements.points.redeemed.RewardsCardsActivity
import com.mivinor.dialogTexts
import com.mivinor.views
import com.mivinor.waitWithClock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Achievements with rewards and feats, the guide, redeeming a gift card, the cards, the points limit. */
@Config(qualifiers = "w400dp-h3000dp")
class AchievementsJobsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Reads the balance from the server, not from the screen, so assertions see what the backend
     * recorded.
     */
    private fun points() = server.getPatientState(PATIENT_EMAIL).getAsJsonObject("points").get("points").asInt

    /**
     * Unlike Phone.click, this does not wait: the view must already be on the current activity, or
     * the call fails on a null view. step() then lets the tap's work run before the next check.
     */
    private fun click(id: Int) {
        phone.current!!.findViewById<View>(id).performClick()
        phone.step()
    }

    /** Taps the first row of the [list]-th list that has rows (the pages of the redeem pager, in order). */
    private fun clickFirstRow(list: Int) {
        // Only lists with at least one laid-out row count, so an empty page shifts the index. For
        // example, clickFirstRow(1) waits until two lists have rows.
        fun lists() = phone.views(RecyclerView::class.java).filter { it.childCount > 0 }
        phone.waitWithClock { lists().size > list }
        lists()[list].getChildAt(0).performClick()
        phone.step()
    }

    /**
     * Each redeeming test starts here and then taps get_gift_card_button itself.
     */
    private fun toTransaction() {
        achievements()
        click(R.id.pick_card_button)
        phone.waitForActivity(RedeemPointsActivity::class.java)
        clickFirstRow(0)
        clickFirstRow(1)
        phone.waitWithClock { phone.texts().contains("Get gift card") }
    }

    private fun achievements(): AchievementsActivity {
        loggedIn()
        val screen = phone.start(Intent(app, AchievementsActivity::class.java)) as AchievementsActivity
        // The balance may render with a grouping comma or bare, and either form means the points
        // have loaded.
        phone.waitWithClock { phone.texts().any { it.contains("1,200") || it == "1200" } }
        return screen
    }

    @Test
    fun rewards_tab_shows_points_and_feats_tab_shows_the_streak() {
        val screen = achievements()
        screen.viewPager.currentItem = 1
        phone.waitWithClock { phone.texts().containsAll(listOf("Streaks", "3 days", "Keep your streak going")) }
    }

    @Test
    fun rewards_guide_explains_how_to_earn_with_the_point_values() {
        achievements()
        click(R.id.how_it_works_button)
        phone.waitForActivity(RewardGuideActivity::class.java)
        phone.waitWithClock { phone.texts().containsAll(listOf("How to earn", "Complete a survey", "20")) }
    }

    @Test
    fun redeeming_points_buys_a_gift_card_that_is_then_listed() {
        toTransaction()
        click(R.id.get_gift_card_button)
        phone.waitForActivity(NewGiftCardActivity::class.java)
        // The purchase is checked by polling the server's card list, which must hold exactly one
        // card.
        phone.waitWithClock { server.getPatientState(PATIENT_EMAIL).getAsJsonArray("tango_cards").size() == 1 }
        val card = server.getPatientState(PATIENT_EMAIL).getAsJsonArray("tango_cards")[0].asJsonObject
        // The balance drops by the card's own points. For example, a 500-point card leaves 700 of
        // 1200.
        assertEquals(1200 - card.get("points").asInt, points())
        phone.waitWithClock { phone.texts().any { it.contains("/redeem/" + card.get("hash_id").asString) } }

        phone.start(Intent(app, RewardsCardsActivity::class.java))
        phone.waitWithClock { phone.texts().any { it.contains("Amazon") } }
    }

    @Test
    fun a_redemption_the_points_no_longer_cover_is_refused_and_reported() {
        toTransaction()
        // The balance is lowered only after the confirmation screen has loaded, so the app still
        // offers the purchase while the server holds 100 points.
        server.getPatientState(PATIENT_EMAIL).getAsJsonObject("points").addProperty("points", 100)
        click(R.id.get_gift_card_button)
        phone.waitWithClock { it is AchievementsActivity && phone.dialogTexts().contains("Request failed") }
        assertEquals(100, points())
        // The refused request changes neither the balance nor the card list.
        assertEquals(0, server.getPatientState(PATIENT_EMAIL).getAsJsonArray("tango_cards").size())
    }

    @Test
    fun points_limit_screen_closes() {
        phone.start(Intent(app, PointsLimitReachedActivity::class.java))
        assertTrue(phone.texts().isNotEmpty())
        click(R.id.close_button)
        // Once the activity has finished, current may already be null, or it may still report
        // isFinishing.
        assertTrue(phone.current == null || phone.current!!.isFinishing)
    }
}
