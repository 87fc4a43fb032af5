/*
 * Describes a countdown result for a listener as the template's data, its shared data and a result
 * code; TemplateCountDownAdapter reads both maps from a Template and carries a code given at
 * construction.
 */
package com.cytavel.magiccube.v2.click

import com.cytavel.magiccube.v2.template.Template

/**
 * 倒计时回调参数代理类
 */
interface ICountDownResultAdapter {
    /**
     * 获取模板数据
     */
    fun getTemplateData(): Map<String, Any?>?

    /**
     * 获取共享数据
     */
    fun getSharedData(): Map<String, Any?>?

    /**
     * 获取结果码：CODE_DEFAULT 或 CODE_COUNT_DOWN_END
     */
    fun getResultCode(): Int

    class TemplateCountDownAdapter(
        private val template: Template,
        private val code: Int
    ) : ICountDownResultAdapter {

        override fun getTemplateData(): Map<String, Any?>? {
            // Yields null when the data is missing or is not a Map; its keys and values are cast
            // unchecked.
            return template.templateData?.data?.takeIf { it is Map<*, *> } as? Map<String, Any?>
        }

        override fun getSharedData(): Map<String, Any?>? {
            return template.sharedData?.data?.takeIf { it is Map<*, *> } as? Map<String, Any?>
        }

        override fun getResultCode(): Int {
            return code
        }

    }

    companion object {
        /**
         * 默认code
         */
        const val CODE_DEFAULT = 0

        /**
         * 倒计时结束
         */
        const val CODE_COUNT_DOWN_END = 3001
    }

}
