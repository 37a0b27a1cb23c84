/*
 * Base class for JournalContainerActivity that hooks Hilt member injection into activity startup.
 * The constructor registers a context-available listener, so inject runs once a Context exists
 * during the activity's creation. The injected flag keeps a second call to inject, from the
 * listener or elsewhere, from filling the fields again.
 */
package com.mivinor.journal;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mivinor.activities.LoggedInBaseActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_JournalContainerActivity extends LoggedInBaseActivity {
  private boolean injected = false;


  Hilt_JournalContainerActivity() {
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
    // JournalContainerActivity whose component implements the injector interface.
    if (!injected) {
      injected = true;
      ((JournalContainerActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<Object>unsafeCast(this)).generatedComponent()).injectJournalContainerActivity((JournalContainerActivity) UnsafeCasts.<Object>unsafeCast(this));
    }
  }
}
