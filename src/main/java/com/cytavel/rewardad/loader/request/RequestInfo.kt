/*
 * Wraps the requested ad slot, which Jackson skips when serializing; toString prints its sdkType,
 * outerSlotId and pageId for log lines.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.AdSlot2
import org.codehaus.jackson.annotate.JsonIgnore

class RequestInfo(
    @JsonIgnore
    val adSlot: AdSlot2
) {

    override fun toString(): String {
        return """
           [
               sdkType: ${adSlot.sdkType} 
               outerSlotId: ${adSlot.outerSlotId}
               pageId: ${adSlot.pageId}
           ]
        """
    }
}
