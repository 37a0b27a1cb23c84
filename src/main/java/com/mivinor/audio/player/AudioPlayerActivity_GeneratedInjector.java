/*
 * Hilt component contract through which an AudioPlayerActivity receives its injected fields.
 */
package com.mivinor.audio.player;

public interface AudioPlayerActivity_GeneratedInjector {
  void injectAudioPlayerActivity(AudioPlayerActivity audioPlayerActivity);
}
