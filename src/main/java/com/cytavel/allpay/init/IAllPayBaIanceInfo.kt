package com.cytavel.allpay.init

/**
 * The host's balance account, handed to the pay SDK.
 */
interface IAllPayBaIanceInfo
