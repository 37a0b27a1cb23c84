/*
 * Callbacks a HomeworkNotificationDialog uses to report a dismissal, or a request to open the
 * given homework.
 */
package com.mivinor.dialogs

import android.content.Context
import com.mivinor.models.Homework

interface HomeworkNotificationDialogListener {
    fun onClosed(homework: Homework)
    fun openHomeworkFromDialog(homework: Homework, activityContext: Context)
}
