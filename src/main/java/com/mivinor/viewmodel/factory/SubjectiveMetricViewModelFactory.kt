/*
 * Lets the ViewModelProvider build a SubjectiveMetricViewModel, which needs a metric type and
 * Resources that a no-argument factory cannot pass; create returns that model for any requested
 * modelClass, cast to T.
 */
package com.mivinor.viewmodel.factory

import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.mivinor.trackers.SubjectiveMetricType
import com.mivinor.trackers.SubjectiveMetricViewModel

class SubjectiveMetricViewModelFactory(private val subjectiveMetricType: SubjectiveMetricType,
                                       private val resources: Resources) : ViewModelProvider.NewInstanceFactory() {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SubjectiveMetricViewModel(subjectiveMetricType, resources) as T
    }
}
