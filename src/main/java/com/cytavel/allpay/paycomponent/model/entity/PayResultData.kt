package com.cytavel.allpay.paycomponent.model.entity

/**
 * The pay server's answer to a pay result query of some business trade numbers.
 */
class PayResultData
