/*
 * Shows one homework PDF in a Flutter screen and handles the calls that screen sends over the
 * "mivinor/pdf" channel. Dart reads the homework as JSON and can ask native code to show the
 * loading indicator. When Dart sends the PDF URL, the patient profile is fetched and the file is
 * downloaded to the cache, which sets patient and pdfUri. A later share call uses both of these to
 * build an email intent. When the homework is submitted, a success indicator is shown, the flow is
 * routed onward and the activity finishes.
 */
package com.mivinor.reading

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.annotation.NonNull
import androidx.lifecycle.lifecycleScope

import com.google.gson.Gson
import com.mivinor.MivinorApplication
import com.mivinor.R
import com.mivinor.dialogs.ButtonInfo
import com.mivinor.dialogs.ImageInfo
import com.mivinor.dialogs.PopupModalDialog
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.Result
import com.mivinor.homework.HomeworkManager
import com.mivinor.loading.LoadingIndicatorState
import com.mivinor.loading.NFLoadingIndicator
import com.mivinor.models.CompletedHomeworkResponse
import com.mivinor.models.Homework
import com.mivinor.models.Patient
import com.mivinor.services.PatientService
import com.mivinor.services.PdfService
import com.mivinor.streak.ActivityCompletedNavRouter

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.reactivex.disposables.CompositeDisposable

import java.io.File

import kotlinx.coroutines.launch

/**
 * Flutter screen for one homework PDF. The homework arrives as a serialized intent extra and is
 * passed to Dart as JSON over the "mivinor/pdf" channel.
 */
class PdfFlutterActivity : FlutterActivity() {
    /**
     * Must match the channel name the Dart side opens, or no calls reach the handler below.
     */
    private val methodChannel = "mivinor/pdf"
    private var homework: Homework? = null
    private val disposables = CompositeDisposable()
    /**
     * Reassigned on every shareSetup call to the same cache file name, so each download overwrites
     * the previous one.
     */
    lateinit var filePath: File
    /**
     * Stays null until a download succeeds, and emailPDFClicked does nothing while it is null.
     */
    private var pdfUri: Uri? = null
    /**
     * Assigned only in the profile success callback, before the download that sets pdfUri starts,
     * so emailPDFClicked reads it only once it is initialized.
     */
    private lateinit var patient: Patient

    //region Lazy Var
    private val engineBindings: FlutterEngineBindings by lazy {
        // Lazy, so provideFlutterEngine and configureFlutterEngine both get the same bindings and
        // engine, built on first access.
        FlutterEngineBindings(
            this.activity,
            NFFlutterRoutes.PDF_ROUTE.route
        )
    }

    /**
     * The getter resolves the Hilt entry point again on each access instead of caching the
     * manager.
     */
    private val homeworkManager: HomeworkManager
        get() {
            val hiltEntryPoint = EntryPointAccessors.fromApplication(
                applicationContext,
                HomeworkManagerEntryPoint::class.java
            )
            return hiltEntryPoint.homeworkManager
        }

    /** Entry point for spawning HomeworkManager */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface HomeworkManagerEntryPoint {
        val homeworkManager: HomeworkManager
    }

    companion object {
        /**
         * ReadingListFlutterActivity uses this key when it starts this screen with a completed
         * homework.
         */
        val EXTRA_HOMEWORK = "com.mivinor.activities.HOMEWORK"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        // Null when the extra is missing, and GET_HOMEWORK then answers Dart with null.
        homework = intent.getSerializableExtra(EXTRA_HOMEWORK) as Homework?
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engineBindings.engine
    }

    override fun configureFlutterEngine(@NonNull flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)

        // One handler dispatches on call.method. Every branch answers result directly, except the
        // long-lived data branch, which passes result on to FlutterHelper.
        MethodChannel(
            engineBindings.engine.dartExecutor.binaryMessenger,
            methodChannel
        ).setMethodCallHandler { call, result ->
            if (call.method == NFFlutterToNativeChannelMethods.GET_HOMEWORK.callMethodName) {
                homework?.let {
                    val gson = Gson()
                    val homeworkObject = gson.toJson(it)
                    result.success(homeworkObject)
                } ?: run {
                    result.success(null)
                }

            } else if (call.method == NFFlutterToNativeChannelMethods.SUBMITTED_HOMEWORK.callMethodName) {

                // The block runs in the activity's lifecycle scope, so it is cancelled if the
                // activity is destroyed before it runs.
                lifecycleScope.launch {
                    // Dart sends the completion as a JSON string under
                    // "completedPdfHomeworkResponse", which is parsed into
                    // CompletedHomeworkResponse.
                    val response = Gson().fromJson(
                        call.argument<String>("completedPdfHomeworkResponse"),
                        CompletedHomeworkResponse::class.java
                    )
                    Log.d("response", response.toString())
                    // The points value passed here is null when the response has no points object.
                    NFLoadingIndicator.updateLoadingIndicator(
                        LoadingIndicatorState.SUCCESS(),
                        this@PdfFlutterActivity,
                        response.points?.points_earned
                    )
                    ActivityCompletedNavRouter.showNextScreen(
                        this@PdfFlutterActivity,
                        currentHomework = homework,
                        completedHomeworkResponse = response,
                        homeworkManager = homeworkManager
                    )
                    // Goes through the overridden finish, which plays the reverse slide animation.
                    finish()
                }
                result.success(null)
            } else if (call.method == NFFlutterToNativeChannelMethods.DISPLAY_LOADING_INDICATOR.callMethodName) {
                NFLoadingIndicator.showLoadingIndicator(this)
                result.success(null)
            } else if (call.method == NFFlutterToNativeChannelMethods.GET_PDF_URL_FROM_FLUTTER.callMethodName) {
                // If the argument is absent, toString() turns the null into the text "null", which
                // is then passed on as the URL.
                val pdfUrl = call.argument<String>("pdfUrlFlutter").toString()
                // Returns at once, because the profile load and the download finish
                // asynchronously.
                shareSetup(pdfUrl)
                result.success(null)
            } else if (call.method == NFFlutterToNativeChannelMethods.SHARE_CLICKED.callMethodName) {
                // Uses the URI from an earlier GET_PDF_URL_FROM_FLUTTER call. Until that download
                // has finished, this does nothing.
                emailPDFClicked()
                result.success(null)
            } else if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
                FlutterHelper.handleLongLivedData(call, result)
            } else {
                result.notImplemented()
            }
        }
    }

    //region PDF
    fun shareSetup(pdfUrl: String) {
        // The subscription is added to disposables so that onDestroy can clear it.
        disposables.add(PatientService.sharedService().getPatientProfile(true).subscribe({ it ->
            patient = it
            lifecycleScope.launch {

                filePath = File(MivinorApplication.getAppContext().cacheDir, "activity.pdf")

                // The file-provider authority is the package name plus ".provider". On an error,
                // pdfUri keeps its earlier value.
                when (val result = PdfService.sharedService().getFileUri(
                    MivinorApplication.getAppContext(),
                    pdfUrl,
                    filePath,
                    MivinorApplication.getAppContext().packageName + ".provider",
                )) {
                    is Result.Success -> {
                        pdfUri = result.value
                    }

                    is Result.Error -> {
                    }
                }
            }
        }, { error ->
            Log.e("PdfFlutterActivity", "Failed to load patient profile", error)
        }))
    }

    fun emailPDFClicked() {
        this.pdfUri?.let {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "application/pdf"
            val email =
                patient.email?.let { email -> emptyArray<String>().plus(email) }
            if (email != null) {
                intent.putExtra(Intent.EXTRA_EMAIL, email)
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.mivinor_activity_pdf))
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.pdf_is_attached))
            intent.putExtra(Intent.EXTRA_STREAM, it)
            // Lets the receiving app read the PDF URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Share the PDF if an app can handle it
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                PopupModalDialog(
                    this,
                    getString(R.string.couldnt_send_email),
                    getString(R.string.phone_no_email),
                    image = ImageInfo(this.getDrawable(R.drawable.ic_no_email), 58f, 51f),
                    primaryButtonInfo = ButtonInfo(title = getString(R.string.okay))
                ).show()
            }
        }
    }
//endregion

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the profile subscription so its callback cannot run after the activity is
        // destroyed.
        disposables.clear()
        engineBindings.detach()
    }

    override fun finish() {
        super.finish()
        // Reverses the slide animation set in onCreate.
        this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right)
    }
}
