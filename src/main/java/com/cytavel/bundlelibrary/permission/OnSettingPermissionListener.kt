package com.cytavel.bundlelibrary.permission

interface OnSettingPermissionListener {
    /** The user left the settings dialog without going to the settings page. */
    fun onSettingCancel()
}
