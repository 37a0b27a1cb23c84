/*
 * Base class that sets up field injection for SponsoredContentActivity. The constructor registers
 * a listener that runs inject() once a Context is available. inject() then gets the activity's
 * component and calls its injector method on this object, with the injected flag limiting that to
 * one run.
 */
package com.mivinor.sponsored_content;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_SponsoredContentActivity extends LoggedInBaseActivity {
  /**
   * Starts false and only ever changes to true, inside inject().
   */
  private boolean injected = false;

  Hilt_SponsoredContentActivity() {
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
    // The flag is set before the injector call, so any later call to inject() does nothing.
    if (!injected) {
      injected = true;
      ((SponsoredContentActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Hilt_SponsoredContentActivity>unsafeCast(this)).generatedComponent()).injectSponsoredContentActivity(UnsafeCasts.<SponsoredContentActivity>unsafeCast(this));
    }
  }
}
