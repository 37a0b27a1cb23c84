/*
 * Runs Hilt injection for FullScreenVideoPlayerActivity once, when the activity first gets a
 * context. The constructor adds a context-available listener that calls inject(). inject() gets
 * the component and hands this activity, cast to FullScreenVideoPlayerActivity, to its injector.
 */
package com.mivinor.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FullScreenVideoPlayerActivity extends LoggedInBaseActivity {
  private boolean injected = false;

  Hilt_FullScreenVideoPlayerActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag makes every call after the first a no-op, so the fields are set once.
    if (!injected) {
      injected = true;
      ((FullScreenVideoPlayerActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent()).injectFullScreenVideoPlayerActivity(UnsafeCasts.<FullScreenVideoPlayerActivity>unsafeCast(this));
    }
  }
}
