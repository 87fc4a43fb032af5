/*
 * The tracking calls that cards make: exposure, custom business report, page view and two kinds of
 * click, each with an optional extra map of string values.
 */
package com.cytavel.magiccube.v2.configs

import java.util.HashMap

/** Reports cards' tracking events. */
interface IWKTracker {
    fun showEvent(category: String, pageId: String, map: HashMap<String, String?>?)

    fun showBizReportEvent(pointId: String, categoryID: String, map: HashMap<String, String?>?)

    fun clickEvent(categoryId: String, pageId: String, moduleId: String, contentId: String, localPosition: Int, map: HashMap<String, String?>?)

    fun pageEvent(category: String, pageId: String, map: HashMap<String, String?>?)

    fun clickEvent(categoryID: String, pageID: String, buttonName: String, map: HashMap<String, String?>?)
}
