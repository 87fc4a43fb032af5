/*
 * Opens any URL clicked in the love money template through RouterBuilder, logging the URL first.
 */
package com.pet.virtual.main

import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.publicbundle.logger.EasyBikeLog as LogUtil

/** lovemoney Dsl 模板内链接被点击时，通过 [RouterBuilder] 打开该链接。 */
internal class LoveMoneyWebUrlHandler(
    private val fragment: PetUserCenterFragment,
) : (String) -> Unit {
    override fun invoke(url: String) {
        LogUtil.warn("PetUserCenterFragment --->showUserCoinsInviteView() --->WebStarter --->()url :" + url)
        // requireContext throws if the fragment is no longer attached when a click arrives.
        RouterBuilder.with(fragment.requireContext()).url(url).start()
    }
}
