/*
 * Holds the settings a cube is created with: context, template and component factories, session,
 * listeners, an AppScope, loading UI and experiment parameters. The constructor is private, so a
 * config comes only from a Builder. build() copies each builder field into the matching property
 * once and checks nothing, so any field never set stays null and consumers must handle that. After
 * build(), every property except countDownListener can still be reassigned.
 */
package com.cytavel.magiccube.v2.configs

import android.content.Context
import android.view.View
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.click.IOnCardClickListener
import com.cytavel.magiccube.v2.click.IOnCardHttpListener
import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener
import com.cytavel.magiccube.v2.click.IOnCubeReportListener
import com.cytavel.magiccube.v2.customer.IWKLocalComponentFactory
import com.cytavel.magiccube.v2.reports.session.SessionInfo
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import java.util.concurrent.ConcurrentHashMap

/**
 * 初始化配置
 */
class CubeConfig private constructor(builder: Builder) {

    // 存储所有配置项
    var context: Context? = builder.context
    /**
     * Only the map reference is copied, so the config and the builder share one ConcurrentHashMap.
     * Entry changes made through either one are seen by both.
     */
    var templates: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = builder.templates
    var session: SessionInfo? = builder.session
    var cardClickListener: IOnCardClickListener? = builder.cardClickListener
    var cardHttpListener:  IOnCardHttpListener?  = builder.cardHttpListener
    var reportListener: IOnCubeReportListener? = builder.reportListener
    /**
     * Declared val, so unlike every other property this listener is fixed at build time.
     */
    val countDownListener: IOnCubeCountDownListener? = builder.countDownListener
    var bundle: AppScope? = builder.bundle
    var callbacks: CubeConfig2? = builder.callbacks
    var loading: ILoading? = builder.loading
    var experimentId: String? = builder.experimentId
    var defaultVersionId: String? = builder.defaultVersionId
    var customMetrics: Map<String, Any>? = builder.customMetrics
    var customFactories: Map<String, IWKLocalComponentFactory<out View>>? = builder.customFactories

    // 静态 Builder 内部类
    class Builder {
        /**
         * These are public vars that start as null, so callers may assign them directly instead of
         * using the chained setters.
         */
        var context: Context? = null
        var templates: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>? = null
        var session: SessionInfo? = null
        var cardClickListener: IOnCardClickListener? = null
        var cardHttpListener: IOnCardHttpListener? = null
        var reportListener: IOnCubeReportListener? = null
        var countDownListener: IOnCubeCountDownListener? = null
        var bundle: AppScope? = null
        var callbacks: CubeConfig2? = null
        var loading: ILoading? = null
        var experimentId: String? = null
        var defaultVersionId: String? = null
        var customMetrics: Map<String, Any>? = null
        var customFactories: Map<String, IWKLocalComponentFactory<out View>>? = null

        // 为每个字段添加 Builder 方法，返回 Builder 本身以支持链式调用
        fun context(context: Context) = apply { this.context = context }
        /**
         * The setters for context, templates, session, the click and HTTP listeners, loading and
         * customFactories take non-null arguments, so those fields stay null only if never set.
         * The other setters accept null and can clear an earlier value.
         */
        fun templates(templateFactory: ConcurrentHashMap<String, MagicCubeCustomerFactoryTemplate>) = apply {
            this.templates = templateFactory
        }
        fun session(session: SessionInfo) = apply { this.session = session }
        fun cardClickListener(listener: IOnCardClickListener) = apply { this.cardClickListener = listener }
        fun cardHttpListener(listener: IOnCardHttpListener) = apply { this.cardHttpListener = listener }
        fun bundle(scope: AppScope?) = apply { this.bundle = scope }
        fun reportListener(listener: IOnCubeReportListener?) = apply { this.reportListener = listener }
        fun callbacks(callbacks: CubeConfig2?) = apply { this.callbacks = callbacks }
        fun experimentId(experimentId: String?) = apply { this.experimentId = experimentId }
        fun defaultVersionId(defaultVersionId: String?) = apply { this.defaultVersionId = defaultVersionId }
        fun countDownListener(listener: IOnCubeCountDownListener?) = apply { this.countDownListener = listener }
        fun loading(loading: ILoading) = apply { this.loading = loading }
        fun customMetrics(metrics: Map<String, Any>?) = apply { this.customMetrics = metrics }
        fun customFactories(factory: Map<String, IWKLocalComponentFactory<out View>>) = apply { this.customFactories = factory }

        // build() 构建并返回自定义类的实例
        fun build(): CubeConfig {
            // Reads the builder's values at this moment. Changing the builder later does not alter
            // a config already built, and calling build() again yields a separate instance.
            return CubeConfig(this)
        }
    }

}
