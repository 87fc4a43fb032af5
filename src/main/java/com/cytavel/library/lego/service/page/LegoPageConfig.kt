/*
 * Holds the argument keys shared by the Lego page classes and a fluent builder that turns page
 * settings into a Lego engine. The setters store values on the builder. build then passes them to
 * Lego.Builder2 along with a fresh LayoutConfig2, a PlatformDataProviderV2 carrying the request
 * parameters, and a span count read from the config center. The footer is chosen last, based on
 * footerEnabled.
 */
package com.cytavel.library.lego.service.page

import androidx.fragment.app.Fragment
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.library.lego.core.IFooterHolder
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.ExtensionCallBack
import com.cytavel.library.lego.engine.LayoutConfig2
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.service.api.PlatformDataProviderV2
import com.cytavel.library.lego.support.LoadMoreFooterHolder
import com.cytavel.library.lego.support.expose.ValidExposeStrategy

class LegoPageConfig {

	companion object {
		const val legoPageKey = "legoPage"
		/**
		 * Bundle key under which LegoActivity stores the intent Uri and LegoFragment reads it
		 * back.
		 */
		const val uriDataKey = "uriData"
		const val pageKeyName = "pageKey"
	}

	class LegoPageBuilder(
		private var recyclerView: LegoRecyclerView,
		private var fragment: Fragment? = null
	) {
		private var exposeStrategy: ValidExposeStrategy? = null
		private var pageKey: String = ""
		private var callback: ExtensionCallBack? = null
		private var extraParams: HashMap<String, Any>? = null
		private var dataParams: Map<String, Any>? = null
		private var moduleProvider: IModuleProvider<ICard>? = null
		private var footerHolder: IFooterHolder? = null
		private var footerEnabled = true
		private var spanCount = 0
		private var exposeEnabled = true

		fun getRecyclerView(): LegoRecyclerView {
			return recyclerView
		}

		fun setRecyclerView(recyclerView: LegoRecyclerView) {
			this.recyclerView = recyclerView
		}

		//页面标识
		fun pageKey(pageKey: String): LegoPageBuilder {
			this.pageKey = pageKey
			return this
		}

		//编译、刷新回调
		fun callback(callback: ExtensionCallBack?): LegoPageBuilder {
			// callback, extraParams, dataParams and exposeStrategy ignore null and keep the
			// earlier value, while moduleProvider and footerHolder accept null and overwrite it.
			if (callback != null) {
				this.callback = callback
			}
			return this
		}

		//请求扩展参数
		fun extraParams(extraParams: HashMap<String, Any>?): LegoPageBuilder {
			if (extraParams != null) {
				this.extraParams = extraParams
			}
			return this
		}

		//请求参数
		fun dataParams(dataParams: Map<String, Any>?): LegoPageBuilder {
			if (dataParams != null) {
				this.dataParams = dataParams
			}
			return this
		}

		//模版注入提供
		fun moduleProvider(moduleProvider: IModuleProvider<ICard>?): LegoPageBuilder {
			this.moduleProvider = moduleProvider
			return this
		}

		//曝光策略
		fun exposeStrategy(exposeStrategy: ValidExposeStrategy?): LegoPageBuilder {
			if (exposeStrategy != null) {
				this.exposeStrategy = exposeStrategy
			}
			return this
		}

		//Footer
		fun footerHolder(footerHolder: IFooterHolder?): LegoPageBuilder {
			this.footerHolder = footerHolder
			return this
		}

		//Footer
		fun footerEnabled(footerEnabled: Boolean = true): LegoPageBuilder {
			this.footerEnabled = footerEnabled
			return this
		}

		//列数
		fun spanCount(spanCount: Int): LegoPageBuilder {
			this.spanCount = spanCount
			return this
		}

		fun exposeEnabled(exposeEnabled: Boolean): LegoPageBuilder {
			this.exposeEnabled = exposeEnabled
			return this
		}

		fun build(): Lego {
			val builder = Lego.Builder2(recyclerView)
				.setPageKey(pageKey)
			val layoutConfig = LayoutConfig2()
			// The span count given to the engine comes from readEngineConfig, and the builder's
			// own spanCount field goes to setPreloadType instead.
			val configuredBuilder = builder.setCacheConfig(layoutConfig)
				.setCallback(callback)
				.setFragment(fragment)
				.setSpanCount(readEngineConfig(pageKey))
				.setDataProvider(
					PlatformDataProviderV2(recyclerView.context)
						.also { dataProvider ->
							dataParams?.also {
								dataProvider.setParamMap(it)
							}
						}
				)
				.setConfigParams(extraParams as HashMap<String, Any?>?)
				.setModuleProviderWithDefaults(moduleProvider)
				.setExposeStrategy(exposeStrategy)
				.setPreloadType(spanCount)

			// When enabled, a footer passed in is used, otherwise a LoadMoreFooterHolder over the
			// same list; when disabled, the footer is explicitly null.
			if (footerEnabled) {
				configuredBuilder.setFooterHolder(footerHolder ?: LoadMoreFooterHolder(recyclerView))
			} else {
				configuredBuilder.setFooterHolder(null)
			}

			return configuredBuilder.build()
		}

		// 读取配置
		private fun readEngineConfig(pageKey: String): Int {
			// Reads the number stored under pageKey plus "_lego_engine" from the Platform module
			// config; for pageKey "home" the key is home_lego_engine, and 12 is used when the
			// value is absent or null.
			val number =
				ConfigCenterManager.getInstance().getModuleConfig("Platform").getNumber(pageKey + "_lego_engine", 12)
			return number?.toInt() ?: 12
		}
	}
}
