/*
 * Declares the contract for a location component, in which callers start locating under a string
 * key with a LocationOption and an optional PetLocationSubscribeModel. Callers then subscribe or
 * unsubscribe listeners per key, stop or cancel one key, release everything, and read the last
 * result.
 */
package com.hello.pet.location

import com.hello.pet.location.config.LocationOption
import com.hello.pet.location.model.PetLocationResult
import com.hello.pet.location.model.PetLocationSubscribeModel

/**
 * isLocating is the only member with a body, returning false unless overridden. subscribe returns
 * the manager itself as a nullable value so calls can be chained.
 */
interface IPetLocationManager {

    /**
     * 查询是否正在定位
     */
    fun isLocating(): Boolean? = false

    /**
     * 开启定位逻辑
     */
    fun startLocating(key: String, option: LocationOption, subscribeModel: PetLocationSubscribeModel?)

    /**
     * 请求权限回调
     */
    fun requestPermission(callback: (() -> Unit)?)

    /**
     * 关闭定位逻辑
     */
    fun stopLocating(key: String)

    /**
     * 获取上一次定位信息
     */
    fun getLastLocation(): PetLocationResult?

    /**
     * 定位组件定位结果监听
     */
    fun subscribe(key: String, subscribeModel: PetLocationSubscribeModel): IPetLocationManager?

    /**
     * 结束定位结果监听
     */
    fun unsubscribe(key: String)

    /**
     * 销毁定位逻辑
     */
    fun release()

    /**
     * 取消定位逻辑 归还数据源给其他的需求
     */
    fun cancel(key: String)
}
