/*
 * Reads the SIM's line number through TelephonyManager and compares it with the mobile held in the
 * local user store. The listener is answered once, on the calling thread, before the method
 * returns.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify.simcard

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.user.service.services.account.check.listener.ICheckPhoneBySimCardListener

/**
 * Checks that the phone's SIM carries the account's mobile: -1 the SIM's number can't be read,
 * -2 it is another one.
 */
object SimCardPhoneVerifier {

    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun checkPhone(context: Context, module: String?, listener: ICheckPhoneBySimCardListener) {
        // A missing telephony service or a SecurityException both give null, so the result is -1.
        val simNumber = try {
            (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.line1Number
        } catch (e: SecurityException) {
            null
        }
        val mobile = DbAccessorManager.getInstance().userAccessor.mobilePhone
        when {
            simNumber.isNullOrEmpty() -> listener.onFailed(-1, "the SIM's number can't be read")
            // Only the SIM number's digits count, and they must end with the stored mobile: "+12
            // 345-678" gives "12345678", which ends with "345678". An empty stored mobile fails
            // here instead of matching every number.
            mobile.isNullOrEmpty() || !simNumber.filter { it.isDigit() }.endsWith(mobile) -> listener.onFailed(-2, "the SIM carries another number")
            else -> listener.onSuccess()
        }
    }
}
