/*
 * Loads reward-point values once when the ViewModel is created and turns them into styled rows for
 * a list adapter. The init block launches a coroutine in viewModelScope that calls
 * RewardPointsService. On success, setupPointsDataForAdapter maps each non-null field of
 * PointsInfo to a HowToEarnPoints that pairs a font-styled CharSequence with that field's value.
 * The finished list is stored in a private MutableLiveData, and observers read it through the
 * read-only howToEarnPoints, which receives at most one value per ViewModel instance.
 */
package com.mivinor.achievements.guide

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.mivinor.R
import com.mivinor.helpers.Result
import com.mivinor.helpers.Utils
import com.mivinor.models.PointsInfo
import com.mivinor.services.RewardPointsService
import kotlinx.coroutines.launch

/**
 * AndroidViewModel supplies the Application through getApplication(), which every row builder uses
 * to resolve strings and fonts, so the ViewModel needs no Activity context.
 */
class HowToEarnViewModel(application: Application) : AndroidViewModel(application) {

    /** Internal mutable LiveData. */
    private val _howToEarnPoints = MutableLiveData<List<HowToEarnPoints>>()
    /** Exposed publicly for consumers only able to read the data. */
    val howToEarnPoints : LiveData<List<HowToEarnPoints>> = _howToEarnPoints

    init {
        // Fetch the points information on viewmodel init and use setupPointsDataForAdapter() to load into internal
        // MutableLiveData to update any registered observers.
        viewModelScope.launch {
            val result = RewardPointsService.sharedService().getPointsInfo()
            // Any non-success Result is dropped without a retry, so the LiveData never gets a
            // value and observers are not called at all.
            if (result is Result.Success) {
                // viewModelScope runs on the main dispatcher, which is why assigning value
                // directly is allowed here instead of postValue.
                _howToEarnPoints.value = setupPointsDataForAdapter(result.value)
            }
        }
    }

    /**
     * Constructs a list of the points information with Spannable string texts based on the various types of
     * reward point values that may be present in the PointsInfo response.
     *
     * @param pointsInfo the object that contains the point values to be displayed.
     * @return a list of HowToEarnPoints objects containing point values and spannable text, one for each type of
     * reward point values that may be present in the PointsInfo response.
     */
    private fun setupPointsDataForAdapter(pointsInfo: PointsInfo) : List<HowToEarnPoints> {
        // Rows are appended in the fixed order of the blocks below, and a null field produces no
        // row; for example, if only phq and daily_streak are set, the list holds the survey row
        // then the streak row, and if every field is null the result is an empty list.
        val pointsData = ArrayList<HowToEarnPoints>()

        // Each row joins a regular-weight lead-in with a bold keyword, and TextUtils.concat keeps
        // any spans the Utils helpers attached, so the fonts survive in the joined text.
        pointsInfo.phq?.let { phqPoints ->
            val completeA = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.complete_a_), R.font.proxima_nova_reg)
            val survey = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.survey), R.font.proxima_nova_bold)
            pointsData.add(HowToEarnPoints(TextUtils.concat(completeA, survey), phqPoints))
        }

        pointsInfo.hw_not_daily?.let { taskPointsNotDaily ->
            val textPart1 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.do_a_nondashdaily_activity_fromyour_), R.font.proxima_nova_reg)
            val textPart2 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.to_do_list), R.font.proxima_nova_bold)
            pointsData.add(HowToEarnPoints(TextUtils.concat(textPart1, textPart2), taskPointsNotDaily))
        }

        // Rows with a third part append a usage-limit note styled by applyTextAttributes with the
        // italic font, a 13.0f size and the grey colour resource, placed after the bold keyword.
        pointsInfo.register_touch_id?.let { registerTouchIdPoints ->
            val textPart1 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.set_up_), R.font.proxima_nova_reg)
            val textPart2 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.touch_or_face_id), R.font.proxima_nova_bold)
            val textPart3 = Utils.applyTextAttributes(getApplication(), getApplication<Application>().getString(R.string.limit_once_per_account), R.font.proxima_nova_reg_it, 13.0f, R.color.newBrandGrey10)
            pointsData.add(HowToEarnPoints(TextUtils.concat(textPart1, textPart2, textPart3), registerTouchIdPoints))
        }

        pointsInfo.register_health?.let { registerHealthPoints ->
            val textPart1 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.connect_), R.font.proxima_nova_reg)
            val textPart2 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.step_data), R.font.proxima_nova_bold)
            val textPart3 = Utils.applyTextAttributes(getApplication(), getApplication<Application>().getString(R.string.limit_once_per_account), R.font.proxima_nova_reg_it, 13.0f, R.color.newBrandGrey10)
            pointsData.add(HowToEarnPoints(TextUtils.concat(textPart1, textPart2, textPart3), registerHealthPoints))
        }

        pointsInfo.mood_sleep?.let { moodSleepPoints ->
            val textPart1 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.track_your_), R.font.proxima_nova_reg)
            val textPart2 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.mood_or_pain), R.font.proxima_nova_bold)
            val textPart3 = Utils.applyTextAttributes(getApplication(), getApplication<Application>().getString(R.string.limit_once_per_tracker_per_day), R.font.proxima_nova_reg_it, 13.0f, R.color.newBrandGrey10)
            pointsData.add(HowToEarnPoints(TextUtils.concat(textPart1, textPart2, textPart3), moodSleepPoints))
        }

        // The daily and non-daily task rows share the same bold to_do_list keyword and differ only
        // in their lead-in string, so the two rows sit apart in the list with the registration and
        // mood rows between them.
        pointsInfo.hw_daily?.let { taskPointsDaily ->
            val textPart1 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.do_a_daily_repeating_activityfrom_your_), R.font.proxima_nova_reg)
            val textPart2 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.to_do_list), R.font.proxima_nova_bold)
            pointsData.add(HowToEarnPoints(TextUtils.concat(textPart1, textPart2), taskPointsDaily))
        }

        pointsInfo.daily_streak?.let { dailyStreakPoints ->
            val textPart1 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.complete_a_), R.font.proxima_nova_reg)
            val textPart2 = Utils.applyTextFont(getApplication(), getApplication<Application>().getString(R.string.streak), R.font.proxima_nova_bold)
            val textPart3 = Utils.applyTextAttributes(getApplication(), getApplication<Application>().getString(R.string.limit_once_per_day), R.font.proxima_nova_reg_it, 13.0f, R.color.newBrandGrey10)
            pointsData.add(HowToEarnPoints(TextUtils.concat(textPart1, textPart2, textPart3), dailyStreakPoints))
        }

        return pointsData
    }

}
