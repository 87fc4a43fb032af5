/*
 * Holds the values a caller sets before passing them along, with defaults filled in.
 */
package com.cytavel.user.service.services.walletb

import android.os.Bundle

class WalletBArgs {

    var type: Int = 0
    var title: String = ""
    var content: String = ""
    var url: String? = ""
    var requestCode = -1
    val extras = Bundle()
    var tag: String? = ""

}
