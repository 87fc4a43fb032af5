/*
 * Receives countdown results through ICountDownResultAdapter; the open empty implementation
 * ignores every call.
 */
package com.cytavel.magiccube.v2.click

/**
 * 倒计时监听回调
 */
interface IOnCubeCountDownListener {
    /**
     * 卡片倒计时回调
     */
    fun onCountDown(adapter: ICountDownResultAdapter)

    open class EmptyCountDownListener : IOnCubeCountDownListener {
        override fun onCountDown(adapter: ICountDownResultAdapter) {

        }

    }
}
