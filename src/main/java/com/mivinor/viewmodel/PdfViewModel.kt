/*
 * Shows a PDF whose URL comes from saved state, and lets the user email it or mark the linked
 * homework as complete. Init loads the patient profile first. Then, in viewModelScope, it
 * downloads the file into the cache and publishes its content URI. displayCover becomes true once
 * the profile arrives, and false when there is no URL or when either step fails. Rx subscriptions
 * are collected and cleared in onCleared.
 */
package com.mivinor.viewmodel

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.helpers.Result
import com.mivinor.helpers.SingleLiveEvent
import com.mivinor.homework.HomeworkManager
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.Patient
import com.mivinor.services.PatientService
import com.mivinor.services.PdfService
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.launch

class PdfViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val homeworkManager: HomeworkManager
) : ViewModel() {

    val pdfUrl: String? = savedStateHandle["com.mivinor.PDF_URL"]
    private val homework: Homework? = savedStateHandle["com.mivinor.HOMEWORK"]
    val displayCover = SingleLiveEvent<Boolean>()
    val pdfUri = MutableLiveData<Uri>()
    val exit = SingleLiveEvent<Boolean>()
    val emailIntent = MutableLiveData<Intent>()
    val completedHomeworkResponse = MutableLiveData<CompletedHomeworkResponse>()
    lateinit var filePath: File
    private lateinit var patient: Patient

    private val disposables = CompositeDisposable()

    init {
        // With no URL nothing is loaded, so the cover is hidden at once and patient is never
        // assigned.
        if (pdfUrl == null) {
            displayCover.value = false
        } else {
            val profileObservable = PatientService.sharedService().getPatientProfile(true)
            val disposable = profileObservable.subscribe({ profile ->
                patient = profile
                viewModelScope.launch {
                    displayCover.value = true
                    val context = MivinorApplication.getAppContext()
                    // The file name is fixed, so every instance of this view model targets the
                    // same cache path.
                    filePath = File(context.cacheDir, "activity.pdf")
                    val result = PdfService.sharedService().getFileUri(
                        context,
                        pdfUrl,
                        filePath,
                        "${context.packageName}.provider"
                    )

                    when (result) {
                        is Result.Success -> {
                            pdfUri.value = result.value
                        }
                        is Result.Error -> {
                            displayCover.value = false
                        }
                    }
                }
            }, {
                displayCover.value = false
            })
            disposables.add(disposable)
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.clear()
    }

    fun emailPDFClicked() {
        // pdfUri is only set after patient has been assigned, so this guard keeps the lateinit
        // patient access below valid.
        pdfUri.value?.let { uri ->
            val emailIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "application/pdf"
                patient.email?.let { email ->
                    putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
                }
                putExtra(Intent.EXTRA_SUBJECT, MivinorApplication.getAppContext().getString(R.string.pdf_view_modeL_title))
                putExtra(Intent.EXTRA_TEXT, MivinorApplication.getAppContext().getString(R.string.pdf_view_model_activity_attached))
                putExtra(Intent.EXTRA_STREAM, uri)
                // Lets the receiving mail app read the content URI without holding its own
                // permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            this@PdfViewModel.emailIntent.value = emailIntent
        }
    }

    fun completion() {
        // Homework that is already completed skips the server call and just signals exit.
        if (homework?.completed == true) {
            exit.value = true
            return
        }
        homework?.let {
            val single = homeworkManager.markHomeworkComplete(it)
            val disposable = single.subscribe({ homeworkResponse ->
                completedHomeworkResponse.value = homeworkResponse
            }, {
                // A failed completion call also signals exit instead of posting a response.
                exit.value = true
            })
            disposables.add(disposable)
        } ?: let {
            completedHomeworkResponse.value = null
        }
    }
}
