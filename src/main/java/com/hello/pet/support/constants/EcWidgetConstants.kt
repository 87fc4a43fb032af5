/*
 * Groups the string keys for widget data: a store name, four sign entries and title, background
 * type and coin entries.
 */
package com.hello.pet.support.constants

object EcWidgetConstants {
    const val KEY_SP_NAME = "sp_ec_widget_key"
    const val KEY_SIGN_STATUS = "widget_signStatus"
    const val KEY_SIGN_DATE = "widget_signDate"
    const val KEY_SIGN_COUNT = "widget_signCount"
    const val KEY_SIGN_CONTINUOUS_COIN = "widget_signContinuousCoin"

    /**
     * These three use the sp_ec_widget_ prefix rather than widget_.
     */
    const val KEY_TITLE = "sp_ec_widget_title"
    const val KEY_BG_TYPE = "sp_ec_widget_bg_type"
    const val KEY_COIN = "sp_ec_widget_coin"
}
