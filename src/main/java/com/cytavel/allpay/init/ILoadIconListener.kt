package com.cytavel.allpay.init

/**
 * The host's loader of channel icons.
 */
interface ILoadIconListener
