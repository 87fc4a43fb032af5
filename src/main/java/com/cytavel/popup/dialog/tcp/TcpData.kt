/*
 * Holds a parsed notification body; modalName selects the registration and modalDetailData feeds
 * the dialog.
 */
package com.cytavel.popup.dialog.tcp

import java.io.Serializable

class TcpData : Serializable {
    /**
     * 自定义模块名称
     */
    var modalName: String? = null

    /**
     * 自定义模块数据
     */
    var modalDetailData: HashMap<String, Any>? = null

    /**
     * 猫窝id
     */
    var catHouseId: String? = null
}
