package com.mivinor

import android.content.Context
import com.google.firebase.FirebaseApp
import com.mivinor.helpers.LifecycleHelper
import com.rollbar.android.Rollbar
import com.rudderstack.android.sdk.core.RudderClient
import dagger.hilt.android.HiltAndroidApp
import io.branch.referral.Branch
import io.flutter.embedding.engine.FlutterEngineGroup

/**
 * The application: holds the app context for code without one, the analytics client and the
 * Flutter engine group, and starts the SDKs that the screens use.
 */
@HiltAndroidApp
class MivinorApplication : Hilt_MivinorApplication() {
    lateinit var flutterEngineGroup: FlutterEngineGroup

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext

        // Firebase (remote config, analytics, messaging) reads its options from the resources;
        // Rollbar reads its access token and Branch its key from the manifest.
        FirebaseApp.initializeApp(this)
        Rollbar.init(this)
        // The first Branch session is the one SplashActivity starts (its callback drives its navigation). Otherwise
        // Branch starts one itself for a trampoline shown first (NotificationActivity), and after that one fails the
        // splash's request waits behind it while Branch retries it.
        Branch.expectDelayedSessionInitialization(true)
        Branch.getAutoInstance(this)

        rudderClient = RudderClient.getInstance(this, RUDDER_WRITE_KEY)

        // Engines for the Flutter screens are created from this group (FlutterEngineBindings).
        flutterEngineGroup = FlutterEngineGroup(this)

        LifecycleHelper.init(this)
    }

    companion object {
        // The analytics account key is not part of the repository.
        private const val RUDDER_WRITE_KEY = ""

        @get:JvmName("appContextProperty")
        lateinit var appContext: Context
            private set

        @JvmStatic
        fun getAppContext(): Context = appContext

        var rudderClient: RudderClient? = null
    }
}
