/*
 * Measures how long the scan page stays open and, when a visit lasts from 1.5 up to 5 seconds,
 * dispatches the home-page action key. The static report methods send page-in, reset and page-out
 * actions through the router's ActionService and log tracker events. onReceivedAction handles
 * those actions and keeps the entry time in the shared companion field lastTimeStamp. The expected
 * order is page-in before page-out, with reset clearing the timer.
 */
package com.cytavel.platform.scan.kernal.stay

import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.action.ActionBuilder
import com.cytavel.routerprotocol.service.homepage.action.ActionHandler
import com.cytavel.routerprotocol.service.homepage.action.ActionService

/**
 * 停留时长策略统计
 */

class PageStayActionHandler : ActionHandler {

    companion object {
        const val KEY_ACTION_SCAN_PAGE_STAY = "key_action_scan_page_stay"//用于停留策略处理
        const val KEY_ACTION_HOME_PAGE = "key_home_page_push_display"
        /**
         * Entry time in epoch milliseconds, shared by all instances; zero means no page-in since
         * the last reset.
         */
        private var lastTimeStamp = 0L
        /**
         * Stay bounds in milliseconds: a stay counts when it is at least MIN_STAY_LENGTH and
         * strictly below MAX_STAY_LENGTH.
         */
        const val MIN_STAY_LENGTH = 1500.0
        const val MAX_STAY_LENGTH = 5000
        const val KEY_PARMA_TYPE = "type"
        const val KEY_PARMA_PAGEIN = "pageIn"
        const val KEY_PARMA_PAGEOUT = "pageOut"
        const val KEY_PARMA_REST = "reset"

        /**
         * 扫码页进入
         */
        fun reportPageIn(context: Context?) {
            // The dispatch is skipped if no ActionService is found, but the exposure event is
            // tracked either way.
            val service = HelloRouter.getService(ActionService::class.java)
            service?.dispatch(context, ActionBuilder().setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                    .setParams(Bundle().apply { putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEIN) }))
            UbtTracker.getInstance().track(ExposeEvent("platform", "APP_扫码开锁页", "platform_scan_back", "platform_scan_back", 1))
        }

        /**
         * 重置停留计时
         */
        fun reportPageReset(context: Context?) {
            val service = HelloRouter.getService(ActionService::class.java)
            service?.dispatch(context, ActionBuilder().setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                    .setParams(Bundle().apply { putString(KEY_PARMA_TYPE, KEY_PARMA_REST) }))
        }

        /**
         * 扫码页退出
         */
        fun reportPageOut(context: Context?) {
            val service = HelloRouter.getService(ActionService::class.java)
            service?.dispatch(context, ActionBuilder().setActionKey(KEY_ACTION_SCAN_PAGE_STAY)
                    .setParams(Bundle().apply { putString(KEY_PARMA_TYPE, KEY_PARMA_PAGEOUT) }))
            UbtTracker.getInstance().track(ClickButtonEvent("platform", "APP_扫码开锁页", "platform_scan_back"))
        }
    }

    override fun onInterceptAction(context: Context, action: ActionBuilder): Boolean {
        return when (action.getActionKey()) {
            // Only the scan-stay key is claimed; every other key returns false.
            KEY_ACTION_SCAN_PAGE_STAY -> true
            else -> false
        }

    }

    override fun onReceivedAction(context: Context, action: ActionBuilder, actionService: ActionService) {
        // A missing bundle or type matches no branch and does nothing.
        val type = action.getParams()?.getString(KEY_PARMA_TYPE)
        val timeStamp = System.currentTimeMillis()
        when (type) {
            //重置
            KEY_PARMA_REST -> {
                lastTimeStamp = 0
            }
            //进入扫码页面
            KEY_PARMA_PAGEIN -> {
                lastTimeStamp = timeStamp
            }
            KEY_PARMA_PAGEOUT -> {
                // Example: page-in at 10000 and page-out at 12000 give 2000, inside the range, so
                // the home-page action is dispatched; 6000 would not. After a reset or with no
                // page-in, the difference equals the whole current time, far above the maximum, so
                // nothing is sent.
                val stayTime = timeStamp - lastTimeStamp
                if (stayTime >= MIN_STAY_LENGTH && stayTime < MAX_STAY_LENGTH) {
                    //停留时间在1.5-5秒之间
                    actionService.dispatch(context, ActionBuilder()
                            .setActionKey(KEY_ACTION_HOME_PAGE))
                }
            }
        }
    }
}
