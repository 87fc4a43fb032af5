/*
 * Handles actions from the recommend page's alert. "closeMonthCard" dismisses the fragment's month
 * card alert. "pay.go" starts a month card purchase when the modalDetailData entry carries a
 * sourceType.
 */
package com.hello.pet.livefeed.fragment

import com.hello.pet.support.alert.IPetAlertCallback
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetRecommendAlertCallback(private val fragment: PetRecommendFragment) : IPetAlertCallback {

    override fun doAction(action: String, data: Map<String, Any?>?): Boolean {
        if(action == "closeMonthCard"){
            fragment.alertMonthCard?.dismiss()
        }
        if(action == "pay.go"){
            try{
                val model =
                fragment.navigationMonthCardMap?.get("modalDetailData")
                // A modalDetailData that is not a HashMap makes the cast throw. The catch below
                // logs it, and no purchase starts.
                if(model != null && (model as HashMap<String,Any?>)["sourceType"] != null){
                    fragment.toBuyMonthCard(fragment.navigationMonthCardMap?.get("modalDetailData"))
                }
            }catch (e:Exception){
                EasyBikeLog.error("数据异常了")
            }
        }
        // Every action is reported as handled, including unknown ones.
        return true
    }
}
