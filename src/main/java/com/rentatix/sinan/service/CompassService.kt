/*
 * Exposes template display to the Sparrow gateway as the "compass" service, taking parameters from
 * a ServiceEntity and answering through its callback. show builds a view straight from supplied
 * template data. load runs the manager's full frequency check and download and returns the raw
 * template data. setIgnoreAntiTired switches anti-fatigue off on the shared SNTemplateManager,
 * which must have been initialised first.
 */
package com.rentatix.sinan.service

import android.os.Handler
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.rentatix.sinan.engine.SNTemplateLifeCycleListener
import com.rentatix.sinan.engine.SNTemplateManager
import com.rentatix.sinan.engine.TemplateModelWrapper
import com.rentatix.sinan.engine.TemplateResult
import com.rentatix.sinan.engine.TemplateView

@SparrowService("compass")
class CompassService : BaseSparrowService() {


    @SparrowMethod("show")
    fun show(serviceEntity: ServiceEntity){
        val business = serviceEntity.params["business"] as? String
        val eventKey: String? = serviceEntity.params["eventKey"]?.let {
            it as? String
        }
        // compassData falls back to an empty string when it is absent or not a String.
        val compassData = serviceEntity.params["compassData"]?.let {
            it as? String
        }?:""
        val activity = serviceEntity.activity
        val content = TemplateModelWrapper(compassData)
        // Renders straight from the supplied data and skips the frequency check. An unsupported
        // key throws SNException -4 out of this method before the callback is invoked.
        SNTemplateManager.getInstance().createTemplateView(activity, content)
            .show()
        serviceEntity.callback.onCallback(true)
    }

    @SparrowMethod("load")
    fun load(serviceEntity: ServiceEntity){
        // Missing or non-string values become empty strings, which still go into the check request
        // and the template URL.
        val business = serviceEntity.params["business"] as? String
        val eventKey: String? = serviceEntity.params["eventKey"]?.let {
            it as? String
        }
        val businessOrEmpty = business.orEmpty()
        val eventKeyOrEmpty = eventKey.orEmpty()
        val activity = serviceEntity.activity
        // The no-argument Handler binds to the calling thread's Looper, so that thread must have
        // one, and failures are reported back on it.
        val handler = Handler()
        SNTemplateManager.getInstance().checkAndShow(
            activity,
            businessOrEmpty, eventKeyOrEmpty,
            object : SNTemplateLifeCycleListener() {
                override fun onFailed(templateResult: TemplateResult) {
                    handler.post(object : Runnable {
                        override fun run() {
                            // An empty string tells the caller that loading failed. The code and
                            // message go only to the verbose log.
                            serviceEntity.callback.onCallback("")
                            EasyBikeLog.verbose("load error: \t ${templateResult.getCode()} , \t msg ${templateResult.getMsg()}")
                        }
                    })
                }

                override fun onTemplateViewCreated(templateView: TemplateView) {
                }

                override fun onTemplateLoaded(templateModelWrapper: TemplateModelWrapper): Boolean {
                    // The raw template data reaches the caller on the main thread. Returning false
                    // still lets the manager build a view, which onTemplateViewCreated ignores. If
                    // building it fails, onFailed runs, so the callback can fire a second time
                    // with an empty string.
                    serviceEntity.callback.onCallback(templateModelWrapper.getTemplateData())
                    return false
                }
            }
        )
    }

    @SparrowMethod("setIgnoreAntiTired")
    fun setIgnoreAntiTired(serviceEntity: ServiceEntity){
        // Affects every later checkAndShow on the shared manager, and this method invokes no
        // callback.
        SNTemplateManager.getInstance().setAntiFatigueEnabled(false)
    }
}
