/*
 * Mutable settings object for the pay SDK: the host fills in callbacks, a Retrofit instance and
 * order identifiers, and other code reads them through AllPayConfigHolder.
 */
package com.cytavel.allpay.init

import com.cytavel.allpay.init.ads.IAllPayAdCallback
import retrofit2.Retrofit

class AllPayConfig {

 var authInfo: IAllPayAuthInfo? = null

  var balanceInfo: IAllPayBaIanceInfo? = null

  var locationInfo: IAllPayLocationInfo? = null

  /**
   * Read by PayServiceFactory.createService, which throws IllegalStateException while this stays
   * null.
   */
  var retrofit: Retrofit? = null

 var tradeNo: String = "";

 var channel: String = "";
 var bizType: String = "";
 var sceneCode: String = "";
 var appId: String = "";
 var wxAppId: String = "";

 var userId: String = "";

 var schemePayConfig: SchemePayConfig? = null;

 var payWithSignHolder: PayWithSignHolder? = null;

 var toastListener: IToastMsgListener?= null

 var loadIconListener: ILoadIconListener? = null

 var routeCallback: IRouteCallback? = null

  var adCallback: IAllPayAdCallback? = null

  var loadingEnabled: Boolean = true

  var crossViewHolder: ICrossViewHolder? = null

}
