/*
 * start() builds the intent and opens this activity. onCreate() picks the config key by type,
 * opens that address and finishes, so the activity shows nothing of its own.
 */
package com.cytavel.advertbundle.business.lifehouse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.bundlelibrary.util.UrlUtils
import com.cytavel.configcenterclient.ConfigCenterManager

/**
 * Opens the life-house page (type 0) or its discount page (type 1), whose addresses the "Platform"
 * config gives ("lifehouse_url", "lifehouse_discount_url"), and closes.
 */
class LifeHouseJumpActivity : Activity() {

    companion object {
        @JvmStatic
        fun start(context: Context, extras: Bundle?, type: Int) {
            val intent = Intent(context, LifeHouseJumpActivity::class.java).putExtra("type", type)
            // These extras are copied after "type" is set, so an extras bundle holding its own
            // "type" overrides the argument.
            extras?.let { intent.putExtras(it) }
            // A context that is not an activity needs NEW_TASK to start an activity.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every type other than 1, including a missing extra, opens "lifehouse_url".
        val key = if (intent.getIntExtra("type", 0) == 1) "lifehouse_discount_url" else "lifehouse_url"
        UrlUtils.openUrl(this, ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(key, null))
        finish()
    }
}
