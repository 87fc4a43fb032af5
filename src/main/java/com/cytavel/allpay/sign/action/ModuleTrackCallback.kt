/*
 * Passes each module result from the signing helper to HBSignTrack together with the contract bean
 * it was created with, without notifying any listener.
 */
package com.cytavel.allpay.sign.action

import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import com.cytavel.allpay.sign.ubt.HBSignTrack

class ModuleTrackCallback(private val bean: SignContractBean) : SignModuleResultCallback {

    override fun onResult(result: SignResultCommonBean) {
        HBSignTrack.pfpResult(bean, result)
    }

}
