/*
 * Resolves the server environment once, lazily, from GatewayEnvironment and derives from it the
 * environment name, a production check and H5 URL and value lookups.
 */
package com.cytavel.rewardad.ext

import com.cytavel.android.component.envrionment.h5.AbstractH5Environment
import com.cytavel.gateway.GatewayEnvironment
import com.cytavel.gateway.basic.environment.AbstractBaseServerEnvironment

/**
 * 激励广告环境判断
 */
object RewardAdEnvironment {

  // 当前服务环境
  private val serverEnvironment: AbstractBaseServerEnvironment? by lazy {
    GatewayEnvironment.getInstance().getServerEnvironment("")
  }

  private val h5Environment: AbstractH5Environment? by lazy {
    // Both lazy values cache their first result, including null, so a later change in
    // GatewayEnvironment is not seen here.
    serverEnvironment?.h5Environment
  }

  /**
   * 当前环境, 为空时默认 dev
   */
  val environmentName: String
    get() = serverEnvironment?.envName.blankOrDefault("dev")

  /**
   * 判断是否为线上环境
   */
  val isProduction
    get() = "pro" == environmentName

  val isNotProduction: Boolean
    get() = !isProduction

  // 获取H5地址
  fun getH5Url(key: String?) = h5Environment?.getUrl(key)

  // 获取H5原始值
  fun getH5Value(key: String?) = h5Environment?.getValue(key)

}
