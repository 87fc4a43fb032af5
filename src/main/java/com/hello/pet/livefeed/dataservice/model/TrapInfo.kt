package com.hello.pet.livefeed.dataservice.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 陷阱信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TrapInfo {
    /** "on" while the trap door is open, "off" while it is shut. */
    var trapSwitch: String? = null

    /** Page telling about the trap-neuter-return work of this cat house. */
    var tnrDetailUrl: String? = null
}
