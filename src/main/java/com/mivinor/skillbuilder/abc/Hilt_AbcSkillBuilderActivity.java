/*
 * Injects AbcSkillBuilderActivity's dependencies once its context becomes available. The
 * constructor registers a listener that calls inject(), and the injected flag makes any later call
 * do nothing, so injection runs at most once per instance. The casts require this object to be an
 * AbcSkillBuilderActivity whose generated component implements
 * AbcSkillBuilderActivity_GeneratedInjector.
 */
package com.mivinor.skillbuilder.abc;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_AbcSkillBuilderActivity extends LoggedInBaseActivity {
  private boolean injected = false;

  Hilt_AbcSkillBuilderActivity() {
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
    if (!injected) {
      injected = true;
      ((AbcSkillBuilderActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectAbcSkillBuilderActivity(UnsafeCasts.<AbcSkillBuilderActivity>unsafeCast(this));
    }
  }
}
