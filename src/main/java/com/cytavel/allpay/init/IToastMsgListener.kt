package com.cytavel.allpay.init

/**
 * The host's toast, for the pay SDK's messages.
 */
interface IToastMsgListener
