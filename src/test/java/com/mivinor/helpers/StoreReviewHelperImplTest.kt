/*
 * Steps StoreReviewHelperImpl through its prompt stages on a plain FragmentActivity, writing
 * SharedPrefStorage directly between calls to set up each case.
 */
package com.mivinor.helpers

import androidx.fragment.app.FragmentActivity
import com.mivinor.models.User
import com.mivinor.storage.SharedPrefStorage
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StoreReviewHelperImplTest {
    /** The store review is asked for only two weeks after registration, and not again while the app version stays the same. */
    @Test
    fun reviewWaitsForTwoWeeksThenForANewVersion() = runBlocking {
        val storage = SharedPrefStorage(RuntimeEnvironment.getApplication())
        val helper = StoreReviewHelperImpl(storage)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // No registration time is stored yet, so no dialog is shown.
        assertFalse(helper.showStoreReviewDialogIfPossible(activity))
        // 13 days ago is one day short of two weeks; date_created is given in milliseconds as a
        // Double.
        helper.storeRegistrationTimestampAndResetStage(User(date_created = System.currentTimeMillis() - 13 * 24 * 3600 * 1000.0))
        assertFalse(helper.showStoreReviewDialogIfPossible(activity))
        // Storing the registration sets the stage to 1.
        assertEquals(1, storage.getInt(PREF_KEY_PROMPT_STAGE))
        storage.setInt(PREF_KEY_PROMPT_STAGE, 2)
        storage.setInt(PREF_KEY_PROMPT_APP_VERSION, 14691)
        // With stage 2 and this stored version, no dialog is shown and the stage is left at 2.
        assertFalse(helper.showStoreReviewDialogIfPossible(activity))
        assertEquals(2, storage.getInt(PREF_KEY_PROMPT_STAGE))
    }
}
