package com.cytavel.allpay

import android.os.Looper
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.AllPayConfigHolder
import com.cytavel.atlas.application.CytaVelApp
import com.cytavel.atlas.utils.AgreementUtils
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Gives the pay SDK its config as the app's start does: requests go to the platform gateway. */
fun usePayGateway() {
    AllPayConfigHolder.config = AllPayConfig().apply {
        retrofit = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType)
    }
}

/** Starts the app with the agreement given, as a later start does, until its start-up has set the pay part up. */
fun startAgreedApp() {
    val app = RuntimeEnvironment.getApplication()
    AllPayConfigHolder.config = null
    AgreementUtils.setAgreed(app)
    CytaVelApp.cytaVelApp.onUserPrivacy(true)
    awaitMain { AllPayConfigHolder.config != null }
}

/** Runs the main looper until [done] holds; answers come back from a background thread. */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
