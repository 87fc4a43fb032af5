package com.cytavel.platform.accountinfo

import android.os.SystemClock
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.networking.GatewayRule
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.accountinfo.useraccount.UserAccountCache
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.utils.accountinfo.AccountInfoUtils
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoCheckListener
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.platform.awaitMain
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The account and wallet caches, on the gateway the app's start gives them. */
@RunWith(RobolectricTestRunner::class)
class AccountCachesTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * The application context that every load and check below is given.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        HelloAllPayTask(false, "pro").run()
        // what earlier tests left in the caches has expired
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1))
    }

    private fun requests(action: String) = gateway.server.requests.count { it.getString("action") == action }

    @Test
    fun theAccountComesFromTheServerOnceAndFromTheCacheWhileItIsFresh() {
        gateway.answer("user.account.info", """{"code":0,"msg":"ok","data":{"accountStatus":1,"certStatus":2}}""")
        val got = mutableListOf<UserAccountInfo>()
        val listener = object : OnLoadSuccessListener<UserAccountInfo> {
            override fun onLoadSuccess(t: UserAccountInfo) { got += t }
        }
        UserAccountCache.load(app, listener)
        // keepClock leaves the clock alone while waiting, so only the advances below age the
        // cached account.
        awaitMain(keepClock = true) { got.size == 1 }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4))
        // At 4 s after the fetch, the test expects the answer to come from the cache before load
        // returns, with no second request.
        UserAccountCache.load(app, listener)

        assertEquals(2, got.size)
        assertEquals(2, got[1].certStatus)
        assertEquals(1, requests("user.account.info"))
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        // At 6 s after the fetch, the cached account is stale and this load goes to the server.
        UserAccountCache.load(app, listener)
        awaitMain(keepClock = true) { got.size == 3 }
        assertEquals(2, requests("user.account.info"))
    }

    @Test
    fun aWalletThatFailsToLoadIsCheckedAsMissingBesideTheAccount() {
        gateway.answer("user.account.info", """{"code":0,"msg":"ok","data":{"accountStatus":1}}""")
        // Only the wallet request fails; the check still reports the account and gives null for
        // the wallet.
        gateway.answer("user.wallet.info", """{"code":500,"msg":"busy","data":null}""")
        // Set from the check's callback; null until the callback has run.
        var checked: Pair<UserAccountInfo?, WalletAccountInfo?>? = null
        AccountInfoUtils.checkAccountInfo(app, object : OnAccountInfoCheckListener {
            override fun onChecked(userAccountInfo: UserAccountInfo?, walletAccountInfo: WalletAccountInfo?) {
                checked = userAccountInfo to walletAccountInfo
            }
        })
        awaitMain { checked != null }

        assertEquals(1, checked!!.first!!.accountStatus)
        assertNull(checked!!.second)
    }
}
