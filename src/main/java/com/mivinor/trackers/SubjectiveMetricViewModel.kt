/*
 * Turns a slider progress value into a smiley level, a score and an answer text for one metric,
 * and publishes them through LiveData that callers can only read. The metric is fixed by the
 * constructor, so colour reversal and the accessibility description are set once in init.
 * progressChanged runs on each change and updates the face and the rating pair together.
 */
package com.mivinor.trackers

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.mivinor.R
import com.mivinor.helpers.Event

class SubjectiveMetricViewModel(val subjectiveMetricType: SubjectiveMetricType, val resources: Resources) : ViewModel() {

    private val smileyFaceTypeMutable = MutableLiveData<SmileyImageType>()
    val smileyFaceType: LiveData<SmileyImageType>
        get() = smileyFaceTypeMutable

    /**
     * Only posted for STRESS, PAIN and PAIN_IMPACT; for MOOD and SLEEP it never gets a value.
     */
    private val reverseColorMutable = MutableLiveData<Event<Boolean>>()
    val reverseColor: LiveData<Event<Boolean>>
        get() = reverseColorMutable

    /**
     * First is progress divided by 10 as text, second is the answer string for that band.
     */
    private val ratingDataPairMutable = MutableLiveData<Pair<String, String>>()
    val ratingDataPair: LiveData<Pair<String, String>>
        get() = ratingDataPairMutable

    private val ratingContentDescriptionMutable = MutableLiveData<String>()
    val ratingContentDescription: LiveData<String>
        get() = ratingContentDescriptionMutable

    init {
        when (subjectiveMetricType) {
            SubjectiveMetricType.STRESS,
            SubjectiveMetricType.PAIN,
            SubjectiveMetricType.PAIN_IMPACT -> {
                reverseColorMutable.value = Event(true)
                ratingContentDescriptionMutable.value = resources.getString(R.string.subjectiveMetricVM_NoneSevere_cd)
            }
            else -> {
                ratingContentDescriptionMutable.value = resources.getString(R.string.subjectiveMetricVM_awfultGreat_cd)
            }
        }

    }

    /**
     * The bands assume a 0–100 scale: any value of 90 or more falls into the last band and any
     * negative value into the first. The smiley is set before the pair, so observers see the new
     * face first.
     */
    fun progressChanged(progress: Int) {

        when (subjectiveMetricType) {
            SubjectiveMetricType.STRESS,
            SubjectiveMetricType.PAIN,
            SubjectiveMetricType.PAIN_IMPACT -> {
                val array = resources.getStringArray(subjectiveMetricType.answers)
                // Low values are good here: progress 35 fails <10 and <30, passes <40, and gives
                // OK with array[3] and score "3". The array is read from index 5 down to 0, so it
                // needs six entries.
                val text = when {
                    progress < 10 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.GREAT
                        array[5]
                    }
                    progress < 30 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.GOOD
                        array[4]
                    }
                    progress < 40 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.OK
                        array[3]
                    }
                    progress < 70 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.MODERATE
                        array[2]
                    }
                    progress < 90 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.BAD
                        array[1]
                    }
                    else -> {
                        smileyFaceTypeMutable.value = SmileyImageType.AWFUL
                        array[0]
                    }
                }
                // Integer division truncates: 89 gives "8" and 100 gives "10".
                val num = (progress / 10).toString()
                ratingDataPairMutable.value = Pair(num, text)
            }
            SubjectiveMetricType.MOOD,
            SubjectiveMetricType.SLEEP -> {
                val array = resources.getStringArray(subjectiveMetricType.answers)
                // High values are good here: progress 65 passes only <80, giving GOOD and
                // array[1]. Only indices 0–4 are read, and MODERATE is never used for these
                // metrics.
                val text = when {
                    progress < 20 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.AWFUL
                        array[4]
                    }
                    progress < 40 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.BAD
                        array[3]
                    }
                    progress < 60 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.OK
                        array[2]
                    }
                    progress < 80 -> {
                        smileyFaceTypeMutable.value = SmileyImageType.GOOD
                        array[1]
                    }
                    else -> {
                        smileyFaceTypeMutable.value = SmileyImageType.GREAT
                        array[0]
                    }
                }

                val num = (progress / 10).toString()
                ratingDataPairMutable.value = Pair(num, text)
            }
        }
    }
}
