/*
 * A tab fragment, registered at index 6, that renders a page described by a DSL URL inside a
 * MagicBoxLayout. newInstance puts the URL into the arguments, and onViewCreated reads it back and
 * starts the load. The load runs in a GlobalScope coroutine: links clicked in the layout are
 * opened through the router, and each finished load is reported as an APM event with its result
 * code. loadJob is the one piece of state the reload path and onDestroyView share, and it keeps at
 * most one load running.
 */
package com.hello.pet.livefeed.fragment

import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSON
import com.hello.pet.R
import com.hello.pet.livefeed.fragment.service.IPetTabService
import com.hello.pet.livefeed.repo.response.Tab
import com.hello.pet.support.ubt.PetUbt
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.EasyBikeLog as Logger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PetDynamicTabFragment : BaseFragment(), IPetTabService {


    private var dslUrl: String? = null

    private var magicBoxLayout: MagicBoxLayout? = null


    private var dataTab: Tab? = null

    /**
     * Handle to the current load. It is cancelled before each relaunch and in onDestroyView.
     */
    private var loadJob: Job? = null

    override fun registerIndex() = 6

    override fun registerFragment(): BaseFragment = this

    override fun getContentViewId() = R.layout.pet_dynamic_block_fragment_layout

    override fun registerTabName() = "dsl灵活页面"

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        magicBoxLayout = view.findViewById(R.id.magic_box_layout)
        dslUrl = arguments?.getString("dslUrl")

        loadDSLData()
    }

    override fun onDestroyView() {
        loadJob?.cancel()
        loadJob = null
        super.onDestroyView()
    }

    private fun loadDSLData() {
        // With no arguments, or with newInstance given an empty string, nothing is loaded and no
        // event is tracked.
        if (dslUrl.isNullOrEmpty()) {
            return
        }

        val extendInfoMap = hashMapOf<String, Any?>()
        extendInfoMap["data"] = JSON.toJSONString(dataTab ?: "")
        loadJob?.cancel()
        // GlobalScope is not tied to the fragment's lifecycle, so the cancel in onDestroyView is
        // the only thing that stops this coroutine.
        loadJob = GlobalScope.launch {
            val code= magicBoxLayout?.loadWithStyleUrl(dslUrl?:"",extendInfoMap, onClick = {
                // 点击回调：按输出的链接跳转
                Logger.debug("动态block", "点击输出-$it")
                RouterBuilder.from(requireContext()).url(it).start()
            })
            // code is null when the layout was not found. In that case the event below records an
            // empty string.
            Logger.debug("动态block", "dsl_url:$dslUrl---加载结果：$code")

            // This is tracked after every launched load that is not cancelled, whatever its
            // result, together with the URL and the serialized tab.
            PetUbt.trackBasePointUbt(ApmErrorEvent("pet_dsl_dynamic_block", "miaowa").apply {
                this.putParam("code",code?.toString()?:"")
                this.putParam("url",dslUrl?:"")
                this.putParam("dataTab",JSON.toJSONString(dataTab ?: ""))
            })
        }

    }

    companion object {
        /**
         * This is the only shown place that sets "dslUrl". A fragment built any other way skips
         * loading.
         */
        fun newInstance(dsl: String): BaseFragment {
            val args = Bundle()
            val fragment = PetDynamicTabFragment()
            args.putString("dslUrl", dsl)
            fragment.arguments = args
            return fragment
        }
    }
}
