/*
 * Read-only view of an ad's type, id and extra values.
 */
package com.cytavel.allpay.init.ads

interface IAllPayAdInfoAdapter {


    fun getAdType() : Int?

    fun getAdId() : String


    fun getExtras(): Map<String, Any?>

}
