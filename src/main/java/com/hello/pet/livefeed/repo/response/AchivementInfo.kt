/*
 * Holds one achievement entry that Jackson reads from JSON; unknown keys are skipped, and any
 * field the JSON leaves out stays null.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AchivementInfo {
    //成就Id
    var achivementNumber: Int? = null

    //里程碑成就icon地址
    var achivementIcon: String? = null

    //里程碑成就描述
    var achivementDesc: String? = null

    //里程碑成就描述文案
    var achivementText: String? = null

    //成就类型
    var achivementType: Int? = null
}
