/*
 * Runs Hilt injection for DashboardTabBarActivity once, when the activity first gets a context.
 * The constructor registers a context-available listener that calls inject(). inject() fetches the
 * component and passes this activity, cast to DashboardTabBarActivity, to its injector.
 */
package com.mivinor.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_DashboardTabBarActivity extends LoggedInBaseActivity {
  private boolean injected = false;

  Hilt_DashboardTabBarActivity() {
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
    // Because of the flag, repeated calls do nothing after the first, so injection happens only
    // once.
    if (!injected) {
      injected = true;
      ((DashboardTabBarActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent()).injectDashboardTabBarActivity(UnsafeCasts.<DashboardTabBarActivity>unsafeCast(this));
    }
  }
}
