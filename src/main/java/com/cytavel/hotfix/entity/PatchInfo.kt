package com.cytavel.hotfix.entity

/**
 * A patch release: its id, where to download it and the MD5 of the file.
 */
class PatchInfo {
    var releaseId: String? = null
    var downloadUrl: String? = null
    var patchMD5: String? = null
}
