/*
 * Checks that the GatewayEnvironment singleton under "fat" gives the TAXI entry that environment's
 * URL, and that reportFailure then clears it. The environment is set back to "pro" in finally, so
 * other tests see the default.
 */
package com.cytavel.gateway

import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.gateway.enviroment.taxi.TaxiEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class GatewayEnvironmentTest {

    @Test
    fun entryGivesTheCurrentEnvironmentsServerUrlUntilAFailureIsReported() {
        val gateway = GatewayEnvironment.getInstance()
        gateway.environment = "fat"
        try {
            // Both environments are constructed only for their effect; the results are not kept.
            TaxiEnvironment("fat")
            TaxiEnvironment("uat")
            val entry = gateway.getEntry(BizTypeEnum.TAXI.bizType)
            assertEquals("https://fat-taxiapi.corp.example/api", entry.url)
            entry.reportFailure()
            // After reportFailure the entry must return no URL.
            assertNull(entry.url)
        } finally {
            gateway.environment = "pro"
        }
    }
}
