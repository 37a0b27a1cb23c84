/*
 * Hosts the Flutter NLP crisis route inside a native activity, supplying its engine from
 * FlutterEngineBindings and answering Dart over two method channels. onCreate copies the
 * hw_hash_id and auth_code launch extras into fields that the nlpCrisis channel hands back on
 * request. The app channel forwards only method names listed in
 * FlutterHelper.longLivedDataMethodChannels to FlutterHelper. The nlpCrisis channel logs analytics
 * and opens a crisis screen, or closes this activity. onDestroy detaches the bindings.
 */
package com.mivinor.crisisresources

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.mivinor.enums.NFFlutterRoutes
import com.mivinor.enums.NFFlutterToNativeChannelMethods
import com.mivinor.helpers.AnalyticContentType
import com.mivinor.helpers.AnalyticEventName
import com.mivinor.helpers.AnalyticFieldName
import com.mivinor.helpers.AnalyticLogger
import com.mivinor.helpers.AnalyticScreenId
import com.mivinor.helpers.FlutterEngineBindings
import com.mivinor.helpers.FlutterHelper
import com.mivinor.helpers.LDFlagType
import com.mivinor.helpers.LaunchDarklyHelper
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

// This Kotlin class is a Flutter screen that is presented as a Native screen.
class NLPCrisisFlutterActivity : FlutterActivity() {

  // Sometimes these values come with the intent.
  var hwHashId: String? = null
  /**
   * Both stay null when the launching intent lacks the matching extra, and the GET methods then
   * return null to Dart.
   */
  var authCode: String? = null


  /**
   * Built on first use, so one instance supplies both the engine and the app channel, bound to the
   * NLP crisis route.
   */
  private val engineBindings: FlutterEngineBindings by lazy {
    FlutterEngineBindings(this, NFFlutterRoutes.NLP_CRISIS_ROUTE.route)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    hwHashId = intent.getStringExtra("hw_hash_id")
    authCode = intent.getStringExtra("auth_code")
  }

  override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
    super.configureFlutterEngine(flutterEngine)

    // This channel calls specific functions in the `FlutterHelper` class.
    engineBindings.appMethodChannel.setMethodCallHandler { call, result ->
      if (FlutterHelper.longLivedDataMethodChannels.contains(call.method)) {
        FlutterHelper.handleLongLivedData(call, result)
      } else {
        result.notImplemented()
      }
    }

    // This channel is mainly used to open the crisis resources screen.
    val view = this
    MethodChannel(
      engineBindings.engine.dartExecutor.binaryMessenger,
      "mivinor/nlpCrisis"
    ).setMethodCallHandler { call, result ->
      when (call.method) {
        NFFlutterToNativeChannelMethods.START_CRISIS_RESOURCES.callMethodName -> {
          val bundle = Bundle()
          bundle.putString(AnalyticFieldName.content_type, AnalyticContentType.crisis_nlp)
          bundle.putString(AnalyticFieldName.screen_id, AnalyticScreenId.crisis_nlp)
          AnalyticLogger.logEvent(AnalyticEventName.click_into_crisis_resources, bundle)

          val intent: Intent
          // With the flag's new variant, the Flutter crisis screen opens and gets the credentials
          // under camelCase keys, re-read from this activity's launch intent. Otherwise the native
          // CrisisActivity opens with no extras.
          if (LaunchDarklyHelper.useNewVariant(LDFlagType.HAS_FLUTTER_CRISIS_RESOURCES_RELEASE)) {
            intent = Intent(view.context, CrisisFlutterActivity::class.java)
            intent.putExtra("hwHashId", this.intent.getStringExtra("hw_hash_id"))
            intent.putExtra("authCode", this.intent.getStringExtra("auth_code"))
          } else {
            intent = Intent(view.context, CrisisActivity::class.java)
          }

          // The crisis screen opens on top of this one, which stays until Dart sends the close
          // method.
          view.startActivity(intent)
          result.success(true)
        }
        NFFlutterToNativeChannelMethods.GET_HW_HASH_ID.callMethodName -> {
          result.success(hwHashId)
        }
        NFFlutterToNativeChannelMethods.GET_AUTH_CODE.callMethodName -> {
          result.success(authCode)
        }
        NFFlutterToNativeChannelMethods.CLOSE_SCREEN.callMethodName -> {
          view.finish()
          result.success(true)
        }
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Base teardown runs first, then the bindings made for this activity are released.
    engineBindings.detach()
  }

  override fun provideFlutterEngine(context: Context): FlutterEngine? {
    // Returning the bindings' engine makes FlutterActivity use it instead of creating its own.
    return engineBindings.engine
  }
}
