/*
 * Tests ApiGateway's Retrofit client for the PET business type against the fake gateway of
 * GatewayRule. EchoRequest names its operation through ActionValue. The posted JSON must carry
 * that action next to the request fields, and the answer's data comes back in HiResponse. Failure
 * codes are routed to the matching callback. An unparsable body on the subclass-typed call yields
 * an EchoResponse marked as an exception.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.GatewayRule
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.callback.ApiFailedCallback
import com.cytavel.networking.http.core.callback.NotLoginCallback
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
class ApiGatewayTest {

    @get:Rule
    val gateway = GatewayRule()

    /**
     * The first test shows this value posted as the "action" field, beside word.
     */
    @ActionValue("pet.test.echo")
    class EchoRequest(var word: String = "")

    class Echo(var word: String = "")

    /**
     * The concrete subclass lets echoTyped declare EchoResponse, which the third test awaits.
     */
    class EchoResponse : HiResponse<Echo>()

    interface EchoService {
        @POST
        fun echo(@Body request: EchoRequest): Call<HiResponse<Echo>>

        @POST
        fun echoTyped(@Body request: EchoRequest): Call<EchoResponse>
    }

    /**
     * The getter creates a new service on each access.
     */
    private val service
        get() = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(EchoService::class.java)

    @Test
    fun postsTheOperationAndHandsBackTheData() = runBlocking {
        // The fake gateway matches the answer by the action name.
        gateway.answer("pet.test.echo", """{"code":0,"msg":"ok","data":{"word":"meow"}}""")
        val response = service.echo(EchoRequest("purr")).awaitHiResponse()
        assertTrue(response.isSuccess)
        assertEquals("meow", response.data?.word)
        val posted = gateway.server.requests.single()
        assertEquals("pet.test.echo", posted.getString("action"))
        assertEquals("purr", posted.getString("word"))
    }

    @Test
    fun failureCodesReachTheCallerAsErrors() = runBlocking {
        val told = mutableListOf<String>()
        // One object implements both callbacks, so the list records which one the wrapper chose.
        val callback = object : ApiFailedCallback, NotLoginCallback {
            override fun onApiFailed(code: Int, msg: String?) { told += "failed $code $msg" }
            override fun notLoginOrTokenInvalid() { told += "not logged in" }
        }
        // Code 5001 must mark the response as an API failure and pass its code and message to
        // onApiFailed.
        gateway.answer("pet.test.echo", """{"code":5001,"msg":"busy"}""")
        assertTrue(service.echo(EchoRequest()).awaitHiResponseWithCallback(callback).isApiFailed)
        // Code 103 must mark a token error and call notLoginOrTokenInvalid.
        gateway.answer("pet.test.echo", """{"code":103,"msg":"token"}""")
        assertTrue(service.echo(EchoRequest()).awaitHiResponseWithCallback(callback).isTokenError)
        // The list also checks that each failure told exactly one callback, in order.
        assertEquals(listOf("failed 5001 busy", "not logged in"), told)
    }

    @Test
    fun aFailedCallOfAResponseSubclassHandsBackThatClassMarkedAsAnException() = runBlocking {
        // A body that is not JSON must still hand back an EchoResponse, rather than throwing, with
        // isException set.
        gateway.answer("pet.test.echo", "not json")
        val response: EchoResponse = service.echoTyped(EchoRequest()).awaitHiResponse()
        assertTrue(response.isException)
    }
}
