/*
 * Collects the settings for one cube: a scene and sub-scene label, optional listeners for clicks,
 * HTTP, reports, countdowns, native calls and JS engine events, a customer-operation handler,
 * metadata and a reload flag. Data flows one way, from setter calls on CubeConfigBuilder into the
 * config that build creates. After that, jsEngineListener is the only field that can still be
 * reassigned. The builder applies no defaults and no checks, so a listener that was never set
 * stays null, and scene and subScene stay empty strings.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.IOnCubeClickListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeCustomerOperationHandler
import com.cytavel.magiccube.v2.click.IOnCubeHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeJSEngineListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.preload.IMetaData

class CubeConfig2 private constructor(builder: CubeConfigBuilder){
    val scene = builder.scene
    val subScene = builder.subScene

    val clickListener = builder.clickListener
    val httpListener = builder.httpListener
    val reportListener = builder.reportListener
    val countDownListener = builder.countDownListener
    val callNativeListener = builder.callNativeListener

    val customerOperationHandler = builder.customerOperationHandler

    val metaData: IMetaData? = builder.metaData
    /**
     * This is var while the other fields are val, so a caller can replace or clear the JS engine
     * listener on a config that is already built.
     */
    var jsEngineListener: IOnCubeJSEngineListener? = builder.jsEngineListener

    val reload = builder.reload

    class CubeConfigBuilder {
        /**
         * The scene values default to empty strings rather than null, so readers of the built
         * config never see null here.
         */
        internal var scene = ""
        internal var subScene = ""

        internal var clickListener: IOnCubeClickListener? = null
        internal var httpListener: IOnCubeHttpListener? = null
        internal var reportListener: IOnCubeReportListener? = null
        internal var countDownListener: IOnCubeCountDownListener? = null
        internal var callNativeListener: IOnCubeCallNativeListener? = null

        internal var customerOperationHandler: IOnCubeCustomerOperationHandler? = null

        internal var jsEngineListener: IOnCubeJSEngineListener? = null
        internal var metaData: IMetaData? = null

        /**
         * Reload is off by default. Both withReload and bindReload2 write this same field, so
         * whichever one is called last decides the value.
         */
        internal var reload = false

        fun withScene(scene: String): CubeConfigBuilder {
            this.scene = scene
            return this
        }

        fun withSubScene(subScene: String): CubeConfigBuilder {
            this.subScene = subScene
            return this
        }

        fun withClickListener(listener: IOnCubeClickListener): CubeConfigBuilder{
            this.clickListener = listener
            return this
        }

        fun withHttpListener(listener: IOnCubeHttpListener): CubeConfigBuilder{
            this.httpListener = listener
            return this
        }

        fun withReportListener(listener: IOnCubeReportListener): CubeConfigBuilder{
            this.reportListener = listener
            return this
        }

        fun withCountDownListener(listener: IOnCubeCountDownListener): CubeConfigBuilder{
            this.countDownListener = listener
            return this
        }

        fun withCallNativeListener(listener: IOnCubeCallNativeListener): CubeConfigBuilder{
            this.callNativeListener = listener
            return this
        }

        fun withJsEngineListener(listener: IOnCubeJSEngineListener): CubeConfigBuilder{
            this.jsEngineListener = listener
            return this
        }

        /**
         * This setter takes a nullable argument, unlike the listener setters, so passing null
         * clears metadata that was set earlier.
         */
        fun withMetaData(metaData: IMetaData?): CubeConfigBuilder{
            this.metaData = metaData
            return this
        }

        /**
         * Behaves exactly like withReload and is kept only under a deprecation warning.
         */
        @Deprecated("已经过时，建议不要使用", ReplaceWith("bindReload(reload: Boolean)"))
        fun bindReload2(reload: Boolean): CubeConfigBuilder {
            this.reload = reload
            return this
        }

        fun withReload(reload: Boolean): CubeConfigBuilder {
            this.reload = reload
            return this
        }

        /**
         * The constructor reads every builder field once, so changing the builder after build does
         * not alter configs that were already built. The listener objects themselves are shared,
         * not copied.
         */
        fun build(): CubeConfig2 {
            return CubeConfig2(this)
        }
    }
}
