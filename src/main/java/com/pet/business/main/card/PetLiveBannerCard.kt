/*
 * Shows a one-row card holding a live banner view. Module data from onDataRefresh is converted
 * into a HomeLiveModuleEntityWrap on an IO coroutine and stored, and then show() runs on the main
 * dispatcher. On bind, the stored wrapper goes into the view and the title is picked from
 * hasSubscribe. One banner view is created lazily and reused, and the lifecycle callbacks
 * registered in onAttachPage pass pause, resume, stop and destroy on to it. Action events are
 * shown as toasts.
 */
package com.pet.business.main.card

import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.ILifeCircleListener
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager
import com.cytavel.publicbundle.logger.EasyBikeLog as AppLogger
import com.cytavel.ui.widget.HMUIToast
import com.pet.business.main.view.PetLiveBannerView
import com.pet.business.repo.response.HomeLiveModuleEntityWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PetLiveBannerCard : SimpleCard(), Observer<ActionEvent>, ILifeCircleListener {

    /**
     * Lazy, so the scope is created on the first onDataRefresh, and every parse launched after
     * that runs in it.
     */
    private val coroutine by lazy { AppScope() }
    /**
     * Written from the IO coroutine and read during bind on the main thread; it stays null until
     * the first successful parse.
     */
    private var moduleEntityWrap: HomeLiveModuleEntityWrap? = null
    /**
     * Kept so the lifecycle callbacks reach the same view; until onCreateViewHolder runs it is
     * null and those callbacks do nothing.
     */
    private var petLiveBannerView: PetLiveBannerView? = null

    override fun onAttachPage(parent: ViewGroup) {
        super.onAttachPage(parent)
        // These registrations tie the lifecycle overrides and onChanged below to the page.
        setLifeCircleListener(this)
        setEventObserver(this)
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun refresh() {
        super.refresh()
    }

    override fun onValidExpose(position: Int) {
        super.onValidExpose(position)
        // Both exposure events are sent together on every valid exposure.
        PetUbt.trackExpose(PetExposeEvent("miaowa_app_home",
            "miaowa_app_home_click_cathouse"))
        PetUbt.trackExpose(PetExposeEvent("miaowa_app_home",
            "miaowa_app_home_click_more_cathouse"))
    }

    override fun getValidExposeRate(): Float {
        return 0.6f
    }

    override fun getItemCount(): Int {
        // The whole card is a single row containing the banner.
        return 1
    }

    override fun layout() = LayoutModel(LayoutType.SIMPLE)

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        AppLogger.debug("街猫直播1", JSON.toJSONString(moduleData))
        // Parsing runs in a coroutine and show() runs on the main dispatcher. Any exception is
        // logged, and a failed parse keeps the previous moduleEntityWrap and skips show().
        coroutine.launch(Dispatchers.IO) {
            try {
                // Round-trips through a JSON string so that whatever shape moduleData has is
                // mapped onto the wrapper's fields by name.
                moduleEntityWrap = JSON.parseObject(JSON.toJSONString(moduleData),
                    HomeLiveModuleEntityWrap::class.java)
                AppLogger.debug("街猫直播", JSON.toJSONString(moduleEntityWrap))
                withContext(Dispatchers.Main) {
                    show()
                }
            } catch (e: Exception) {
                // parse or refresh failures are logged
                AppLogger.debug("街猫直播", "module data parse failed: " + e.toString())
            }

        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        var view = holder.itemView as? PetLiveBannerView
        view?.apply {
            changeData(moduleEntityWrap)
            // Comparing to true treats a null wrapper or a null flag as not subscribed, so before
            // the first parse the second title is used.
            if (moduleEntityWrap?.hasSubscribe == true) {
                changeTitle("订阅猫屋")
            } else {
                changeTitle("发现猫屋")
            }
        }
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        // Every holder returned from here wraps this same view instance.
        if (petLiveBannerView == null) {
            petLiveBannerView = PetLiveBannerView(context!!, null)
        }
        return object : RecyclerView.ViewHolder(petLiveBannerView!!) {}
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onPause() {
        petLiveBannerView?.onPause()
    }

    override fun onResume() {
        // only resume playback while the home tab is selected
        var isHomeSelect = (TabRegisterManager.getInstance()
            .selectedRegister?.tabDescriptor?.index == 0)
        if (isHomeSelect) {
            petLiveBannerView?.onResume()
        }
    }

    override fun onStop() {
        petLiveBannerView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        petLiveBannerView?.onDestroy()
    }

    override fun onChanged(event: ActionEvent?) {
        // The toast needs a context, so events that arrive without one are dropped.
        if (context == null) {
            return
        }
        // A null event or action passes null text to the toast.
        HMUIToast.toast(context!!, event?.action?.toString())
    }

}
