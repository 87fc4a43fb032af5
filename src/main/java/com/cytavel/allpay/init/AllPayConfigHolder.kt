/*
 * Process-wide slot for the current AllPayConfig; PayServiceFactory throws until it and its
 * retrofit are set.
 */
package com.cytavel.allpay.init

object AllPayConfigHolder {

  var config: AllPayConfig? = null;

}
