package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

/**
 * A reward video slot: the network's slot id, the network, the extras passed on to it (read back
 * in the server's reward check) and the reward task it is shown for.
 */
class AdSlot2 private constructor(builder: Builder) {

    val slotId: String = builder.slotId
    val sdkType: SDKType = builder.sdkType
    val extras: Map<String, String>? = builder.extras
    val taskId: String = builder.taskId
    val outerSlotId: String? = builder.outerSlotId
    val pageId: String? = builder.pageId

    class Builder {
        internal var slotId: String = ""
        internal var sdkType: SDKType = SDKType.TYPE_CSJ
        internal var extras: Map<String, String>? = null
        internal var taskId: String = ""
        internal var outerSlotId: String? = null
        internal var pageId: String? = null

        fun setSlotId(slotId: String) = apply { this.slotId = slotId }

        fun setSdkType(sdkType: SDKType) = apply { this.sdkType = sdkType }

        fun setExtraParams(extras: Map<String, String>?) = apply { this.extras = extras }

        fun setTaskId(taskId: String) = apply { this.taskId = taskId }

        fun setOuterSlotId(outerSlotId: String?) = apply { this.outerSlotId = outerSlotId }

        fun setPageId(pageId: String?) = apply { this.pageId = pageId }

        fun build() = AdSlot2(this)
    }
}
