/*
 * Mutable wrapper that lets the host attach or replace its PayWithSignHandler.
 */
package com.cytavel.allpay.init

class PayWithSignHolder {

 var payWithSignHandler: PayWithSignHandler? = null;

}
