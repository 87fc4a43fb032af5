package com.cytavel.magiccube.v2.click

/** The host's answer to a card asking to be closed ("dismiss", "closeAndRouter"). */
interface IOnCubeCustomerOperationHandler {
    fun handle()
}
