/*
 * Gives MivinorApplication its Hilt singleton component and injects its members once, at the start
 * of onCreate. The component manager builds the component through the supplier below, and
 * generatedComponent hands it to anyone who asks the application for it.
 */
package com.mivinor;

import android.app.Application;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for MivinorApplication. It holds the singleton component, built on first use with this
 * application as the ApplicationContextModule's context, and injects the application in onCreate.
 */
public abstract class Hilt_MivinorApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Keeps hiltInternalInject to a single injection however often it is called.
   */
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // This application becomes the ApplicationContextModule's context, so application-context
      // bindings resolve to it.
      return DaggerMivinorApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_MivinorApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Runs before super.onCreate, so MivinorApplication, whose onCreate calls super first, sees
    // its injected members once that call returns.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((MivinorApplication_GeneratedInjector) generatedComponent()).injectMivinorApplication(UnsafeCasts.<MivinorApplication>unsafeCast(this));
    }
  }
}
