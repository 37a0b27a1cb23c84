/*
 * Base for AudioPlayerActivity that runs Hilt field injection once the activity's context becomes
 * available. It does this by casting itself to the component holder and calling the activity's
 * injector.
 */
package com.mivinor.audio.player;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AudioPlayerActivity extends LoggedInBaseActivity {
  /**
   * Guards against injecting twice, because inject overrides a base method and can be reached from
   * more than the context listener.
   */
  private boolean injected = false;

  Hilt_AudioPlayerActivity() {
    super();

    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor so injection waits until the activity's context first becomes
    // available, not construction time.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // The flag is set before the call, so a re-entrant inject returns at once.
      injected = true;
      ((AudioPlayerActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectAudioPlayerActivity(UnsafeCasts.<AudioPlayerActivity>unsafeCast(this));
    }
  }
}
