/*
 * Base class for JourneyStepsDetailActivity that hooks Hilt member injection into activity
 * startup. The constructor registers a context-available listener, so inject runs once a Context
 * exists during the activity's creation. The injected flag keeps any later call to inject from
 * filling the fields a second time.
 */
package com.mivinor.journey_steps;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_JourneyStepsDetailActivity extends LoggedInBaseActivity {
  private boolean injected = false;


  Hilt_JourneyStepsDetailActivity() {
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
    // Injects only on the first call; the casts require this object to be a
    // JourneyStepsDetailActivity whose component implements the injector interface.
    if (!injected) {
      injected = true;
      ((JourneyStepsDetailActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectJourneyStepsDetailActivity((JourneyStepsDetailActivity) UnsafeCasts.<Object>unsafeCast(this));
    }
  }
}
