package com.example.moc_plugin

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat

/**
 * Receives the alarm SenderService sets after each report and starts the service again with the
 * same extras, so the shipping note is reported again.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val service = Intent(context, SenderService::class.java)
        service.putExtras(intent)
        // SenderService goes foreground in onCreate, as a service started from the background must.
        ContextCompat.startForegroundService(context, service)
    }
}
