package io.rong.pet.util

import android.content.Context
import android.location.LocationManager
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.HelloRouter

/**
 * The chat's helpers: the signed-in user's id, the location switch and the login gate.
 */
object PetImUtil {

    /** The signed-in user's id, as the account module stores it. */
    fun userId(context: Context): String? {
        return SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    /** Whether location (GPS or network) is switched on. */
    fun checkGPSIsOpen(context: Context): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager ?: return false
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
            manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }

    /** Runs block when the user is signed in; otherwise opens the login page. */
    fun checkUserLogin(context: Context, block: () -> Unit) {
        if (HelloRouter.getService(IAccountService::class.java)?.isLogin() == true) {
            block()
        } else {
            HelloRouter.openUri(context, "/user/login")
        }
    }
}
