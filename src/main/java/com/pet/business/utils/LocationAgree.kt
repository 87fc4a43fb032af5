package com.pet.business.utils

import android.content.Context
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * Keeps whether the user agreed to the location privacy notice.
 */
fun saveLocationAgree(context: Context, agree: Boolean) {
    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").putBoolean("key_location_agree", agree)
}
