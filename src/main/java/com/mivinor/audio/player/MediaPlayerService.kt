/*
 * Relays each start command's action as a local broadcast, so a receiver inside the app can react
 * to actions sent to this service.
 */
package com.mivinor.audio.player

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class MediaPlayerService():Service() {
    override fun onBind(intent: Intent?): IBinder = TODO("Not yet implemented")

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val audioAction=intent?.action
        if (!TextUtils.isEmpty(audioAction)) {
            val intent = Intent(RECEIVER_INTENT)
            intent.putExtra(RECEIVER_MESSAGE, audioAction)
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        }
        // Here intent is the parameter again, because the broadcast intent is scoped to the if
        // block.
        return super.onStartCommand(intent, flags, startId)
    }
}
