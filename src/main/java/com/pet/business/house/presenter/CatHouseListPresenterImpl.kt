/*
 * Loads pages of cat house records from the network and passes them to the view, while keeping a
 * running list of every record loaded so far. fetchCatHouseList builds a request from the user
 * guid, the id stored in shared prefs and the location read at construction. It awaits the call
 * inside the presenter's coroutine and then merges the records into catHouseListData. A refresh
 * clears the list first. A first load or a refresh hands the whole list to the view, while a later
 * page hands over only its own records.
 */
package com.pet.business.house.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.publicbundle.storage.SharedPrefs
import com.pet.business.house.model.api.CatHouseListRequest
import com.pet.business.house.model.entity.CatHouseItem
import com.pet.business.house.model.entity.CatHouseListResult
import com.pet.business.repo.PetNetClient
import kotlinx.coroutines.launch

class CatHouseListPresenterImpl(context: Context, var view: CatHouseListPresenter.View) : LoginRedirectPresenter(context, view), CatHouseListPresenter {

    /**
     * lat and lon are read once, when the presenter is built, so every later fetch sends that same
     * location unless these fields are reassigned.
     */
    var lat: Double? = LocationManager.getInstance().getCurLatLng().latitude
    var lon: Double? = LocationManager.getInstance().getCurLatLng().longitude
    var mUserGuid = DbAccessorManager.getInstance().userAccessor.getUserGuid()

    private val mUserId by lazy {
        SharedPrefs.getInstance(context, "sp_miaowa_shareinfo").getString("key_miaowa_id")
    }

    var catHouseListData = ArrayList<CatHouseItem>()

    override fun fetchCatHouseList(currentPage: Int, firstLoad: Boolean, refresh: Boolean) {
        coroutine.launch {
            var request = CatHouseListRequest()
            request.curPage = currentPage
            request.set_uuid(mUserGuid)
            request.userId = mUserId
            // Coordinates are sent only when both are above zero. For example, 31.2 and 121.4 are
            // sent, but a location at 0.0 or with a negative value leaves the request's latitude
            // and longitude unset.
            if (lat != null && lon != null && lat!! > 0 && lon!! > 0) {
                request.latitude = lat!!.toString()
                request.longitude = lon!!.toString()
            }
            val call = PetNetClient.fetchPetService().fetchCatHouseList(request)
            val response = call.awaitHiResponseWithCallback(this@CatHouseListPresenterImpl)
            if (response.isSuccess()) {
                if (refresh) {
                    catHouseListData.clear()
                }

                // A null or empty page leaves catHouseListData as it was.
                response.data.records?.takeIf { it.isNotEmpty() }?.apply {
                    catHouseListData.addAll(this)
                }

                // A first load always passes true with the full list, and it never calls
                // closeRefreshOrLoad.
                if (firstLoad) {
                    view.showCatHouseList(true, catHouseListData)
                } else {
                    if (refresh) {
                        view.showCatHouseList(refresh, catHouseListData)
                    } else {
                        // For paging, only this page's records go to the view. If the page is
                        // empty, showCatHouseList is skipped but closeRefreshOrLoad still runs. A
                        // failed response reaches neither view call.
                        response.data.records?.takeIf { it.isNotEmpty() }?.apply {
                            view.showCatHouseList(refresh, this)
                        }
                    }
                    view.closeRefreshOrLoad(refresh)
                }

            }
        }
    }
}
