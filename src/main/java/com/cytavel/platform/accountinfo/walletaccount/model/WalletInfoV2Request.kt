/*
 * Posts action user.wallet.info.v2; a null adCode or cityCode is left out of the JSON.
 */
package com.cytavel.platform.accountinfo.walletaccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.info.v2")
class WalletInfoV2Request : BaseApiModel() {
    var adCode: String? = null
    var cityCode: String? = null
}
