/*
 * Renders a server-described block through a MagicBoxLayout, using a style resolved from the
 * detail's "styleName" and a data map. Block data arrives from fetchCurrentBlockData when the view
 * is created, from enterBlock on resume, or from refreshRoom after a no-network retry, and each
 * path that gets a non-null dynamicBlockDetail passes it to loadDSLData. The shared hasData flag
 * stops onResume from entering the block again once a detail has loaded. A native callback with
 * action "changeStyle" releases the layout and reloads it with another style and data.
 */
package com.hello.pet.livefeed.fragment.block

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.base.PetLoadingState
import com.hello.pet.livefeed.base.PetRoomSubDataType
import com.hello.pet.livefeed.dataservice.model.BlockRoomData
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.PetGeneralReportV2Request
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.wkloaderlibrary.WkLoaderManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetDynamicBlockFragment : PetBaseBlockFragment() {
    var hasData = false
    private var magicBoxLayout: MagicBoxLayout? = null
    private var ubtPosition: String = ""
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        // ubtPosition is "0" when this tab is the current one, "1" when it was the previous one,
        // and otherwise empty; loadDSLData writes it into the DSL data as "position".
        ubtPosition = when {
            tabIndex == PetLiveFeedHub.currentTabPosition -> {
                "0"
            }
            tabIndex == PetLiveFeedHub.lastTabPosition -> {
                "1"
            }
            else -> {
                ""
            }
        }
        magicBoxLayout = rootView.findViewById(R.id.magic_box_layout)
        // Renders cached block data at once; refreshData does nothing when the data or its
        // dynamicBlockDetail is null.
        refreshData(fetchCurrentBlockData())
    }

    override fun noNetRetry() {
        showLoading()
        hideNoNetView()
        refreshPageData()
    }

    override fun refreshData(blockData: BlockRoomData?) {
        blockData?.let {
            val detail = it.dynamicBlockDetail
            if (detail != null) {
                hasData = true
                loadDSLData(detail)
            }
        }
    }


    private fun refreshPageData() {
        // The second argument passed here is 0. The callback moves to the main thread through
        // lifecycleScope before touching views, and both a null result and a missing detail end
        // with loading hidden and the no-network view shown.
        blockDataService?.refreshRoom(fetchCurrentBlockData(), 0) { _: PetLoadingState, data: BlockRoomData? ->
            lifecycleScope.launch(Dispatchers.Main) {
                if (data != null) {
                    data.dynamicBlockDetail?.let {
                        hasData = true
                        loadDSLData(it)
                    } ?: {
                        hideLoading()
                        showNoNetView()
                    }()
                } else {
                    hideLoading()
                    showNoNetView()
                }
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.pet_dynamic_block_fragment_layout
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onResume() {
        super.onResume()
        // isCurrentBlockPosition is nullable, so comparing with true treats null as not current.
        if (isCurrentBlockPosition() != true) return
        // The trace setup and enterBlock run only until some path sets hasData, so revisiting a
        // loaded block skips them.
        if (!hasData) blockDataService?.setRecTrace(PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId, mAdSource)
        if (!hasData) {
            blockDataService?.enterBlock(fetchCurrentBlockData()) { blockRoomSubDataType: PetRoomSubDataType, data: Any? ->
                if (data is BlockRoomData) {
                    val dynamicBlockDetail = data.dynamicBlockDetail
                    if (dynamicBlockDetail == null) {
                        showNoNetView()
                        return@enterBlock
                    }
                    hasData = true
                    loadDSLData(dynamicBlockDetail)
                }
            }
        }

        // The report is built on every resume of the current block, whatever hasData is. userId is
        // filled only while the fragment has a context.
        val configRequest = PetGeneralReportV2Request().apply {
            businessType = fetchCurrentBlockData()?.reportData?.businessType
            businessId = fetchCurrentBlockData()?.businessId
            context?.let {
                userId = PetUiUtils.getCachedMiaowaId(it)
            }
            reportData = fetchCurrentBlockData()?.reportData?.reportData
        }

        // Fired on GlobalScope on the IO dispatcher, and its response is discarded.
        GlobalScope.launch(Dispatchers.IO) {
            PetLiveFeedServiceProvider.getService().reportGeneralV2(configRequest).awaitHiResponse()
        }
    }

    internal fun loadDSLData(detail: HashMap<String, Any>?) {
        // Loading is hidden first, so it disappears even when one of the early returns below
        // fires. A null detail passes the first check, since null?.isNullOrEmpty() is null rather
        // than true, and then stops at the styleName check.
        hideLoading()
        if (detail?.isNullOrEmpty() == true) {
            EasyBikeLog.verbose("detail is null")
            return
        }

        val styleName = detail?.get("styleName")?.toString()
        if (TextUtils.isEmpty(styleName)) {
            EasyBikeLog.verbose("styleName is null")
            return
        }

        val url = WkLoaderManager.getUrl(styleName ?: "")
        // An unknown style yields an empty URL, and nothing is loaded.
        if (url.isEmpty())
            return
        val traceId = PetRecTraceManager.getRecTraceManager(mAdSource)?.traceId
        // The "data" map is changed in place, so the read of detail["data"] below returns the same
        // map, now holding traceId and position.
        val dataMap = detail?.get("data") as HashMap<String, Any?>?
        dataMap?.let {
            it["traceId"] = traceId
            it["position"] = ubtPosition
        }

        val data: Any? = detail?.get("data")
        EasyBikeLog.debug("loadDSLData---> data = $data")
        lifecycleScope.launch(Dispatchers.Main) {
            //设置点击参数配置
            val config = CubeConfig2.CubeConfigBuilder()
                .withCallNativeListener(object : IOnCubeCallNativeListener {
                    override fun onCallNative(params: Map<String, Any?>) {
                        Log.d("recommend", "onCallNative $params")
                        // Only the "changeStyle" action is acted on; any other call is just
                        // logged.
                        if (params["action"] == "changeStyle") {
                            changeStyleDSL(params)
                        }
                    }
                })
                .build()
            val resultCode = magicBoxLayout?.loadWithStyleUrl(url, data as? HashMap<String, Any?>, config) {
            }
            // The load result is reported with its URL. When magicBoxLayout is null, the code is
            // an empty string.
            PetUbt.trackBasePointUbt(ApmErrorEvent("pet_dsl_dynamic_block", "miaowa").apply {
                addParam("code", resultCode?.toString() ?: "")
                addParam("url", url)
            })
        }
    }

    internal fun changeStyleDSL(params: Map<String, Any?>) {
        // The current layout is released before the new style is loaded. When params has no
        // "data", an empty map is used, and a missing styleName becomes the string "null" through
        // toString.
        GlobalScope.launch {
            magicBoxLayout?.release()

            params["data"]?.let {
                (it as HashMap<String, Any>)["position"] = ubtPosition
            }

            var tempData = params["data"] ?: HashMap<String, Any>()

            val styleName = params["styleName"]
            val detailAction = params["detailAction"]
            val url = WkLoaderManager.getUrl(styleName.toString())

            //设置点击参数配置
            val config = CubeConfig2.CubeConfigBuilder()
                .withCallNativeListener(object : IOnCubeCallNativeListener {
                    // This listener ignores every native call, so a "changeStyle" from the new
                    // style is not handled.
                    override fun onCallNative(params: Map<String, Any?>) {

                    }
                })
                .build()
            val resultCode = magicBoxLayout?.loadWithStyleUrl(
                url,
                tempData as? HashMap<String, Any>, config
            ) { it -> EasyBikeLog.debug("动态block", "点击输出-$it") }
            EasyBikeLog.debug("resultCode---> $resultCode")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the layout that loadDSLData or changeStyleDSL filled.
        magicBoxLayout?.release()
    }

    companion object {
        /**
         * The arguments bundle stays empty; the block data is handed over by setting mData
         * directly on the new instance.
         */
        fun newInstance(data: Map<String, Any>?): PetBaseBlockFragment {
            val bundle = Bundle()
            val fragment = PetDynamicBlockFragment()
            fragment.arguments = bundle
            fragment.mData = data
            return fragment
        }
    }

}
