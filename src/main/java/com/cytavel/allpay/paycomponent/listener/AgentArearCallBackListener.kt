package com.cytavel.allpay.paycomponent.listener

import com.cytavel.allpay.paycomponent.model.entity.ComponentData

/**
 * Told the pre-order answer before the channel is started.
 */
interface AgentArearCallBackListener {
    fun onLoadArear(data: ComponentData)
}
