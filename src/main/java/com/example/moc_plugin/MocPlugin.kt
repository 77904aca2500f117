package com.example.moc_plugin

import android.content.Context
import com.cyrivel.muniu.MuniuApplication

/**
 * Gives SenderService the context it reports with. This app has no Flutter engine to attach a
 * plugin context, so the application stands in; it is null outside the main process.
 */
object MocPlugin {
    fun get_context(): Context? = MuniuApplication.getInstance()
}
