/*
 * Service contract registered under serviceKey, with the single method
 * openFaceAuthPageAfterInsert.
 */
package com.cytavel.routerprotocol.service.facebundle

interface IFaceBundleService  {
       companion object {
              const val serviceKey = "IFaceBundleServiceKey"
       }
       fun openFaceAuthPageAfterInsert()
}
