/*
 * One section module: its type, a dslKey naming the card type, and loosely typed card data.
 */
package com.hello.pet.livefeed.repo.response

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ConditonModules {
    // 模块类型
    var sectionType: Int? = null
    // 卡片类型
    var dslKey: String? = null
    var content: HashMap<String, Any>? = null // 卡片数据
}
