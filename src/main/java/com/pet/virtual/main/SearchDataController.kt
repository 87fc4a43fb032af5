/*
 * Builds a search request with showType "0" and the current coordinates, or shows a network-error
 * toast. A null context skips the network check and still builds the request.
 */
package com.pet.virtual.main

import android.content.Context
import android.widget.Toast
import com.cytavel.networking.utils.NetworkUtils
import com.cytavel.mapbundle.LocationManager
import com.pet.virtual.main.model.api.SearchResultRequest

class SearchDataController {



    fun loadData(context: Context?) {
        if (context == null || NetworkUtils.isNetworkAvailable(context.applicationContext)) {
            val realManResultRequest = SearchResultRequest()
            realManResultRequest.showType = "0"
            LocationManager.getInstance().curLatLng?.let {

                // Only positive values are copied, so a latitude of -33.8 or exactly 0.0 leaves
                // the field unset.
                if(it.latitude > 0.0) {
                    realManResultRequest.latitude = it.latitude.toString()
                }
                if(it.longitude > 0.0) {
                    realManResultRequest.longitude = it.longitude.toString()
                }
            }
        } else {
            Toast.makeText(context, "网络开小差，请稍后再试", Toast.LENGTH_LONG).show()
        }
    }
}
