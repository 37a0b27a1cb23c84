/*
 * Base class for GoalActivity that injects the activity's fields through Hilt. The constructor
 * registers a listener, so inject runs once a context becomes available. The injected flag turns
 * later calls into no-ops, so injectGoalActivity runs at most once per activity.
 */
package com.mivinor.goal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_GoalActivity extends LoggedInBaseActivity {
  private boolean injected = false;

  Hilt_GoalActivity() {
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
    // The flag is set before the injection call, so a call to inject made during injection does
    // not inject a second time.
    if (!injected) {
      injected = true;
      ((GoalActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent()).injectGoalActivity(UnsafeCasts.<GoalActivity>unsafeCast(this));
    }
  }
}
