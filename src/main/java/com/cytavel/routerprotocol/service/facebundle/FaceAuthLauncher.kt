/*
 * Looks up IFaceBundleService through Router by its service key, logs whether one was found, and
 * calls openFaceAuthPageAfterInsert only when it is non-null.
 */
package com.cytavel.routerprotocol.service.facebundle

import android.util.Log
import com.sankuai.waimai.router.Router

object FaceAuthLauncher {

    fun launchFaceAuthPage(){
          var serviceImpl: IFaceBundleService? = Router.getService(IFaceBundleService::class.java, IFaceBundleService.serviceKey)
        if(serviceImpl == null) {
            Log.i("xxxx", "serviceImpl 空的")
        }else{
            Log.i("xxxx", "serviceImpl 不是空的")

        }
          serviceImpl?.openFaceAuthPageAfterInsert()
    }
}
