package com.mivinor.audio.player

private const val SCREEN_ID = "audio_play"
private const val TAG = "AudioPlayer"
/**
 * Action of the local broadcast that MediaPlayerService sends; RECEIVER_MESSAGE carries the
 * relayed action.
 */
const val RECEIVER_INTENT="RECEIVER_INTENT"
const val RECEIVER_MESSAGE="RECEIVER_MESSAGE"
