/*
 * Holds one location request's listener and timeout, set by chained bind calls, plus five flags
 * that the location flow reads and writes through fetch and set pairs. The flags start false and
 * the timeout starts null.
 */
package com.hello.pet.location.model

import com.hello.pet.location.listener.IPetLocationInterface

/**
 * 定位注册信息：结果回调、超时时长，以及本次定位的状态标记
 */
class PetLocationSubscribeModel {

    private var resultCallBack: IPetLocationInterface? = null
    /**
     * The timeout stays null until bindTimeOut is called, and this model supplies no default.
     */
    private var timeOut: Long? = null
    /**
     * The flags are nullable, so a caller may store null, and readers must handle null apart from
     * false.
     */
    private var hasRejectAuth: Boolean? = false
    private var isAlreadyUpdateLocation: Boolean? = false
    private var isAlreadyTimeout: Boolean? = false
    private var hasShowGpsAuthAlert: Boolean? = false
    private var hasShowAppAuthAlert: Boolean? = false

    /**
     * apply returns the model, so calls chain, as in bindLocationListener(l).bindTimeOut(t).
     */
    fun bindLocationListener(listener: IPetLocationInterface?) = apply { resultCallBack = listener }

    fun bindTimeOut(timeOut: Long?) = apply { this.timeOut = timeOut }

    fun fetchResultCallBack(): IPetLocationInterface? = resultCallBack

    fun fetchTimeOut(): Long? = timeOut

    fun fetchHasRejectAuth(): Boolean? = hasRejectAuth

    fun setIsHasRejectAuth(reject: Boolean?) {
        hasRejectAuth = reject
    }

    fun fetchIsAlreadyUpdateLocation(): Boolean? = isAlreadyUpdateLocation

    fun setIsAlreadyUpdateLocation(updated: Boolean?) {
        isAlreadyUpdateLocation = updated
    }

    fun fetchIsAlreadyTimeout(): Boolean? = isAlreadyTimeout

    fun setIsAlreadyTimeout(timeout: Boolean?) {
        isAlreadyTimeout = timeout
    }

    fun fetchHasShowGpsAuthAlert(): Boolean? = hasShowGpsAuthAlert

    fun setHasShowGpsAuthAlert(shown: Boolean?) {
        hasShowGpsAuthAlert = shown
    }

    fun fetchHasShowAppAuthAlert(): Boolean? = hasShowAppAuthAlert

    fun setHasShowAppAuthAlert(shown: Boolean?) {
        hasShowAppAuthAlert = shown
    }
}
