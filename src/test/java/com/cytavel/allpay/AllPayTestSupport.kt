package com.cytavel.allpay

import android.os.Looper
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import org.robolectric.Shadows.shadowOf

/** Gives the pay SDK its config as the app's start does: requests go to the platform gateway. */
fun usePayGateway() {
    AllPayConfigHolder.config = AllPayConfig().apply {
        retrofit = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
    }
}

/** Sets the pay part up as the app's start does, through its start-up task. */
fun startPayPart() = HelloAllPayTask(false, "pro").run()

/** Runs the main looper until [done] holds; answers come back from a background thread. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
