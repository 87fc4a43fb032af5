// Stand-in for the maker's device-info SDK's OAID helper (com.cytavel.deviceinfo): answers the OAID
// that the SDK's manager holds (empty here, as no OAID provider exists on this host).
package com.cytavel.deviceinfo.oaid

import android.content.Context
import com.cytavel.deviceinfo.manager.DeviceInfoManager

object OaidHelper {

    fun getOaid(context: Context): String? = DeviceInfoManager.getOaidInfo().oaid
}
