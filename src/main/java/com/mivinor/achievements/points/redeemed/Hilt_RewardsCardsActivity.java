/*
 * Runs Hilt injection for RewardsCardsActivity once, when the activity first gets a context. The
 * constructor registers a context-available listener that calls inject(). inject() looks up the
 * activity's component and passes this activity, cast to RewardsCardsActivity, to its injector.
 */
package com.mivinor.achievements.points.redeemed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_RewardsCardsActivity extends LoggedInBaseActivity {
  private boolean injected = false;

  Hilt_RewardsCardsActivity() {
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
    // The flag turns any later call into a no-op, so the fields are set only once.
    if (!injected) {
      injected = true;
      ((RewardsCardsActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) this).generatedComponent()).injectRewardsCardsActivity(UnsafeCasts.<RewardsCardsActivity>unsafeCast(this));
    }
  }
}
