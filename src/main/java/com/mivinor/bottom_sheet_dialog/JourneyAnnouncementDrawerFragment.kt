/*
 * Bottom sheet announcing the journey gallery, with analytics at each step. Opening it logs a
 * view. The primary button logs a tap, opens JourneyGalleryActivityFlutter and dismisses the
 * sheet. A cancel logs a close, and all events use the gallery_announcement_drawer screen id.
 */
package com.mivinor.bottom_sheet_dialog

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivinor.R
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.journey.JourneyGalleryActivityFlutter

class JourneyAnnouncementDrawerFragment : BottomSheetDialogFragment() {
    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val window = dialog?.window
        val attributes = window?.attributes
        attributes?.windowAnimations = R.style.BottomSheetAnimation
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.journey_announcement_dialog_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Logged each time the view is created, so a recreated sheet logs the view again.
        AnalyticLogger.logEvent(AnalyticEventName.gallery_announcement, AnalyticContentType.view_drawer, screenId)
        requireView().findViewById<Button>(R.id.primary_button).setOnClickListener {
            AnalyticLogger.logEvent(AnalyticEventName.gallery_announcement, AnalyticContentType.tap_see_gallery, screenId)
            startActivity(Intent(context, JourneyGalleryActivityFlutter::class.java))
            // A dismiss from code does not call onCancel, so this path logs no close_drawer event.
            dialog?.dismiss()
        }
        // For the first 500 ms an outside tap is ignored; after that it cancels the sheet.
        dialog?.setCanceledOnTouchOutside(false)
        Handler(Looper.getMainLooper()).postDelayed({
            dialog?.setCanceledOnTouchOutside(true)
        }, 500)
    }

    /**
     * Runs when the user cancels with back or an outside tap.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        AnalyticLogger.logEvent(AnalyticEventName.gallery_announcement, AnalyticContentType.close_drawer, screenId)
    }

    companion object {
        private const val screenId = "gallery_announcement_drawer"
    }
}
