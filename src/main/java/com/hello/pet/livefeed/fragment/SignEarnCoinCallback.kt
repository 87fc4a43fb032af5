/*
 * Runs after a sign-in request. On success it adds the coin reward just earned to the new-user
 * reward list and asks the fragment to show the coin alert. A null result or a failure does
 * nothing.
 */
package com.hello.pet.livefeed.fragment

import com.hello.pet.livefeed.feed.model.NewUserRewardResponse
import com.hello.pet.livefeed.repo.request.UserSignDataResult

class SignEarnCoinCallback(var newUserRewardResponse: NewUserRewardResponse?, var fragment: PetRecommendFragment) : (UserSignDataResult?) -> Unit {
        override fun invoke(it: UserSignDataResult?) {
            it?.let {
                if (it.success == true){
                    // 签到成功：把本次奖励金币追加到奖励列表后弹窗
                    var rewards : MutableList<Int>? = newUserRewardResponse?.rewardCoinNumList?.toMutableList()
                    // Given a list [10, 20] and a reward of 30, the list becomes [10, 20, 30]. A
                    // reward of 0 or null is not appended.
                    if ((it?.rewardCoinNum?.toInt()?:0 > 0) && (rewards != null)) {
                        rewards.add(it.rewardCoinNum!!.toInt())
                    }
                    // The list is replaced by a new array even when nothing was appended. A null
                    // list stays null.
                    newUserRewardResponse?.rewardCoinNumList = rewards?.toTypedArray()
                    // The alert is shown on every successful sign-in, even when the response is
                    // null.
                    fragment?.showEarnCoinAlert(newUserRewardResponse)
                }
            }
        }
    }
