/*
 * Analytics helpers for the permission flow send UbtTracker page-view, page-out and click events
 * under module platform. Each event is tagged with authType, a comma-separated string of category
 * codes, and with isTest as 1 or 0. Every sender returns early on an empty id string, so
 * permissions without a category code produce no event. The platform_AUTH_guide events come from
 * the public track functions, and the platform_AUTH events come from the private senders and their
 * wrappers. buildIdString turns permission names into the codes.
 */
@file:JvmName("PermissionTracker")

package com.cytavel.bundlelibrary.permission

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

// 权限相关的埋点

/**
 *
 * page: platform_AUTH_guide
 *
 *
 * reject: platform_AUTH_guide_reject
 *
 * agree: platform_AUTH_guide_agree
 */
fun trackAuthPage(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) return
    UbtTracker.getInstance().track(PageViewEvent("platform", "platform_AUTH_guide").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

fun trackAuthPageOut(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) return
    UbtTracker.getInstance().track(PageViewOutEvent("platform", "platform_AUTH_guide").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

fun trackRejectClick(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_reject").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

fun trackAgreeClick(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_agree").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

/**
 * Logs a full grant: the platform_AUTH page-out, then an agree click for the same ids.
 */
fun trackAuthAll(ids: String, isTest: Boolean) {
    trackAuthOutPage(ids, isTest)
    trackAgreeButton(ids, isTest)
}

/**
 *
 *
 * 这个是权限页面真正的埋点
 *
 *
 * mode: platform
 *
 *
 * page: platform_AUTH
 *
 *
 * reject: platform_AUTH_reject
 *
 * agree: platform_AUTH_agree
 *
 * @param allList 所有申请的权限
 */
fun trackDenied(ids: String, allList: Array<String>, denied: List<String>, isTest: Boolean) {
    trackDeniedList(ids, allList.toList(), denied, isTest)
}

/**
 * The page-out is always logged first, even when allList is empty. With denials the list is split:
 * for example, allList [CAMERA, ACCESS_FINE_LOCATION] with denied [CAMERA] logs reject with "4"
 * and agree with "1".
 */
fun trackDeniedList(ids: String, allList: List<String>, denied: List<String>, isTest: Boolean) {
    trackAuthOutPage(ids, isTest)
    if (allList.isEmpty()) return
    if (denied.isEmpty()) {
        trackAgreeButton(ids, isTest)
    } else {
        // The reject event is always tagged isTest 0, whatever isTest was passed.
        trackRejectButton(buildIdString(denied), false)
        // If every permission was denied, result is empty and the empty-id guard skips the agree
        // event.
        val result = ArrayList<String>()
        allList.forEach {
            if (!denied.contains(it)) {
                result.add(it)
            }
        }
        trackAgreeButton(buildIdString(result), isTest)
    }
}

private fun trackAuthOutPage(ids: String?, isTest: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(PageViewOutEvent("platform", "platform_AUTH").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

private fun trackAgreeButton(ids: String?, isTest: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_agree").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

private fun trackRejectButton(ids: String?, isTest: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_reject").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

/**
 * Same as trackPermissions, with isTest fixed to false.
 */
fun trackPermissionRequest(permissions: List<String>) {
    trackPermissionPage(buildIdString(permissions), false)
}

fun trackPermissions(permissions: List<String>, isTest:Boolean = false) {
    val id = buildIdString(permissions)
    trackPermissionPage(id, isTest)
}

private fun trackPermissionPage(ids: String?, isTest: Boolean) {
    if (ids.isNullOrEmpty()) return
    UbtTracker.getInstance().track(PageViewEvent("platform", "platform_AUTH").apply {
        putBusinessInfo("authType", ids)
        putBusinessInfo("isTest", if (isTest) 1 else 0)
    })
}

fun toIdString(permissions: Array<String>) : String {
    return buildIdString(permissions.toList())
}

// 权限类型编号：1 定位，2 存储，3 电话，4 相机，多个以逗号分隔
fun buildIdString(permissions: List<String>): String {
    // This is a set, so READ and WRITE storage together give a single 2. The codes come out in the
    // set's iteration order, not the order in which they are checked below.
    val ids = HashSet<Int>()
    if(permissions.contains("android.permission.READ_EXTERNAL_STORAGE")) ids.add(2)
    if(permissions.contains("android.permission.WRITE_EXTERNAL_STORAGE")) ids.add(2)
    if(permissions.contains("android.permission.CAMERA")) ids.add(4)
    // Only the exact names listed here count, so ACCESS_COARSE_LOCATION on its own yields an empty
    // string.
    if(permissions.contains("android.permission.ACCESS_FINE_LOCATION")) ids.add(1)
    if(permissions.contains("android.permission.READ_PHONE_STATE")) ids.add(3)
    val strBuilder = StringBuilder()
    ids.forEach {
        strBuilder.append(it).append(" ")
    }
    var id = strBuilder.toString().trim()
    // Each code is one digit, so a length above 1 means several codes. "1 2" becomes "1,2", while
    // "2" or an empty string is returned as is.
    if (id.length > 1) {
        id = id.replace(" ", ",")
    }
    return id
}
