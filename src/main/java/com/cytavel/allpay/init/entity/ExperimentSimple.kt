package com.cytavel.allpay.init.entity

/**
 * An experiment of the host's AB test, as the sign handler names it.
 */
class ExperimentSimple
