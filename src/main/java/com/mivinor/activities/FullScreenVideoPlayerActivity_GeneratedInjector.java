/*
 * Declares the method that injects a FullScreenVideoPlayerActivity's dependencies.
 */
package com.mivinor.activities;

public interface FullScreenVideoPlayerActivity_GeneratedInjector {
  void injectFullScreenVideoPlayerActivity(FullScreenVideoPlayerActivity fullScreenVideoPlayerActivity);
}
