package com.cytavel.allpay.init

/**
 * The host's location, handed to the pay SDK.
 */
interface IAllPayLocationInfo
