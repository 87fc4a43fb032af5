// Stand-in for the maker's share SDK's share description (com.cheyaoshi.ckshare), not to be had:
// what is shared, by which channel.
package com.cheyaoshi.ckshare

import android.graphics.Bitmap

class ShareInfo {
    var shareType: Int? = null
    var title: String? = null
    var desc: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var shareImageUrl: String? = null
    var shareImageBtmp: Bitmap? = null
    var miniProgramUserName: String? = null
    var miniProgramPath: String? = null
    var miniProgramType: Int = 0
}
