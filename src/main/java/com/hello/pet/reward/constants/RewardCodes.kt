/*
 * Integer result codes grouped by thousands, where each positive code marks a step and its
 * negative counterpart marks the opposite outcome; 3000 has no negative pair.
 */
package com.hello.pet.reward.constants

class RewardCodes {
    companion object {
        const val code1000 = 1000 //表示投放成功

        const val codeMinus1000 = -1000 //表示投放失败

        const val code2000 = 2000 //表示激励的奖励回调成功

        const val codeMinus2000 = -2000 //表示回调失败

        const val code3000 = 3000 //表示点击了激励按钮

        const val code4000 = 4000 //表示询问js是否要签到

        const val codeMinus4000 = -4000 //表示js不需要签到，原生需要继续请求任务

        const val code5000 = 5000 //表示http请求

        const val codeMinus5000 = -5000 //表示http请求失败或者超过最大请求次数
    }
}
