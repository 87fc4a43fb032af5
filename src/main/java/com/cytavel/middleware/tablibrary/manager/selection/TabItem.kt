/*
 * Mutable holder for one tab's display data and flags. Every property has a default, so callers
 * set only what they need.
 */
package com.cytavel.middleware.tablibrary.manager.selection

import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

class TabItem {
    var title: String? = null
    var width = 0
    var height = 0
    var offsetX = 0
    var offsetY = 0
    var duration = 0
    var url: String? = null
    var coverUrl: String? = null
    var content: String? = null
    var tag: String? = null
    var sortOrder = 0
    var onClick: (() -> Unit)? = null
    var index = -1
    /**
     * Starts false. TabSelector's first setter sets it to true, and its second setter sets it to
     * false.
     */
    var visible: Boolean? = false
    var showType: String? = ShowTypeEnum.PICTURE.name
    var fileType: String? = "jpg"
    var maxCount: Int? = 1
    var priority: Int? = 0
    var timeout: Long? = Long.MAX_VALUE
    var checked: Boolean? = false
    var pinned: Boolean? = false
    var isHidden: Boolean? = false
    var position = -1
}
