/*
 * Forwards every tracking call unchanged to the static method of the same name on MagicTrack,
 * adding no logic of its own. The two clickEvent overloads differ only in arguments: one takes
 * module, content and position, the other a button name. TrackerConfig uses this tracker when no
 * other was given.
 */
package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.utils.MagicTrack
import java.util.HashMap

class DefaultWKTracker : IWKTracker {
    override fun showEvent(category: String, pageId: String, map: HashMap<String, String?>?) {
        MagicTrack.showEvent(category, pageId, map)
    }

    override fun showBizReportEvent(pointId: String, categoryID: String, map: HashMap<String, String?>?) {
        MagicTrack.showBizReportEvent(pointId, categoryID, map)
    }

    override fun clickEvent(categoryId: String, pageId: String, moduleId: String, contentId: String, localPosition: Int, map: HashMap<String, String?>?) {
        MagicTrack.clickEvent(categoryId, pageId, moduleId, contentId, localPosition, map)
    }

    override fun pageEvent(category: String, pageId: String, map: HashMap<String, String?>?) {
        MagicTrack.pageEvent(category, pageId, map)
    }

    override fun clickEvent(categoryID: String, pageID: String, buttonName: String, map: HashMap<String, String?>?) {
        MagicTrack.clickEvent(categoryID, pageID, buttonName, map)
    }
}
