package com.cytavel.networking

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.Networking
import com.cytavel.networking.http.core.NetworkingProvider
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

@RunWith(RobolectricTestRunner::class)
class GatewayCallTest {

    @get:Rule
    val gateway = GatewayRule()

    @ActionValue("pet.test.echo")
    class EchoRequest(var word: String = "")

    class Echo(var word: String = "")

    interface EchoService {
        @POST
        fun echo(@Body request: EchoRequest): Call<HiResponse<Echo>>
    }

    @Test
    fun postsTheOperationAndReadsTheEnvelope() = runBlocking {
        gateway.answer("pet.test.echo", """{"code":0,"msg":"ok","data":{"word":"meow"}}""")
        val service = Networking.createService(object : NetworkingProvider() {
            override fun url() = "https://a.gateway.example/pet/api"
            override fun onTestFailed() {}
        }).create(EchoService::class.java)
        val response = service.echo(EchoRequest("purr")).awaitHiResponse()
        assertEquals("meow", response.data?.word)
        assertEquals("purr", gateway.server.requests.single().getString("word"))
    }
}
