/*
 * Tests the user profile data service against a gateway rule that answers each action with canned
 * JSON and records every request it gets. setUp starts the user centre for "u1" before the service
 * is queried by its key, so in every test "u1" is the signed-in id. Each test registers its
 * answers first, then calls getUserInfo with a callback that stores its arguments. awaitMain then
 * runs the main looper until that callback has fired, because answers come back on background
 * threads. The assertions check the merged PetUserInfo fields and the parameters the service put
 * on each request.
 */
package com.pet.virtual

import com.cytavel.networking.GatewayRule
import com.hello.pet.support.cache.KeyValueStore
import com.hello.pet.support.servicemanager.PetServiceResult
import com.hello.pet.support.servicemanager.ServiceManager2
import com.pet.virtual.main.service.IPetUserRelativeDataService
import com.pet.virtual.main.service.model.PetUserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserProfileTest {

    @get:Rule
    val gateway = GatewayRule()

    private lateinit var service: IPetUserRelativeDataService

    @Before
    fun setUp() {
        // Sets up the database, key-value store, stored signed-in id and user centre, and marks
        // the device online; the service is looked up only after this.
        startUserCentre("u1")
        service = ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService
    }

    @Test
    fun theOwnProfileMergesItsCountsAndIsKeptForOfflineUse() {
        // Four actions are answered for the own profile, and each one supplies different fields of
        // the merged result.
        gateway.answer("pet.user.info.query", ok("""{"nickname":"草莓","authFlag":1}"""))
        gateway.answer("pet.user.relation.statistics", ok("""{"followerNumber":3,"fansNumber":7,"newFansNumber":2,"groupOwner":true}"""))
        gateway.answer("pet.user.prefer.number", ok("""{"preferNumber":11,"userFeedCount":4}"""))
        gateway.answer("pet.user.config.query", ok("""{"invitedUserNewCount":1}"""))
        var result: PetServiceResult? = null
        var info: PetUserInfo? = null
        service.getUserInfo(true, "u1") { r, i -> result = r; info = i }
        awaitMain { result != null }

        assertEquals(PetServiceResult.SUCCESS, result)
        // Each count comes from a different answer: focusCount 3 is followerNumber, fansCount 7 is
        // fansNumber, newFansCount 2 is newFansNumber, likeCount 11 is preferNumber, userFeedCount
        // 4 comes from the prefer answer, and invitedUserNewCount 1 comes from the config answer.
        assertEquals(listOf(3, 7, 2, 11, 4, 1), info!!.run { listOf(focusCount, fansCount, newFansCount, likeCount, userFeedCount, invitedUserNewCount) })
        assertTrue(info!!.groupOwner)
        // The own profile asks for its config with sceneType "mine" and for its statistics with
        // type 1, while another user's profile uses type 2.
        assertEquals("mine", gateway.requests("pet.user.config.query").single().getString("sceneType"))
        assertEquals(1, gateway.requests("pet.user.relation.statistics").single().getInt("type"))
        // The merged profile is written as JSON under the cache key, so a fansCount of 7 shows up
        // in the stored string.
        assertTrue(KeyValueStore.cacheStore.get("pet_userinfo_cache_key", "").contains("\"fansCount\":7"))
    }

    @Test
    fun anotherUsersProfileCarriesTheRelationToTheSignedInUser() {
        gateway.answer("pet.user.client.info.query", ok("""{"nickname":"橘子"}"""))
        gateway.answer("pet.user.relation.statistics", ok("""{"followerNumber":5,"fansNumber":9}"""))
        gateway.answer("pet.user.prefer.number", ok("""{"preferNumber":2,"userFeedCount":6}"""))
        // The status answer's code 40 becomes relationStatus, and canChat becomes isCanChat.
        gateway.answer("pet.user.relation.status", ok("""{"code":40,"canChat":true}"""))
        var info: PetUserInfo? = null
        service.getUserInfo(false, "u2") { _, i -> info = i }
        awaitMain { info != null }

        assertEquals(listOf(5, 9, 2, 6, 40), info!!.run { listOf(focusCount, fansCount, likeCount, userFeedCount, relationStatus) })
        assertTrue(info!!.isCanChat)
        val status = gateway.requests("pet.user.relation.status").single()
        // The relation request pairs the signed-in user as userId with the viewed profile as
        // targetUserId.
        assertEquals("u1", status.getString("userId"))
        assertEquals("u2", status.getString("targetUserId"))
        assertEquals(2, gateway.requests("pet.user.relation.statistics").single().getInt("type"))
    }

    @Test
    fun aTokenErrorSignsTheUserOutWithoutTheFollowUpRequests() {
        // A saved login with a token lets the test see the sign-out, because the token is gone
        // afterwards.
        com.cytavel.dbbundle.DbInitializer.init(org.robolectric.RuntimeEnvironment.getApplication())
        com.cytavel.dbbundle.accessor.DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1","id":42}""")
        // This is a raw envelope with code 103 and null data, not one built with ok().
        gateway.answer("pet.user.info.query", """{"code":103,"msg":"token expired","data":null}""")
        var result: PetServiceResult? = null
        service.getUserInfo(true, "u1") { r, _ -> result = r }
        awaitMain { result != null }

        assertEquals(PetServiceResult.FAILED, result)
        // After the sign-out, the main user id reads as an empty string and no statistics request
        // has gone out.
        assertEquals("", service.getMainUserID())
        assertTrue(gateway.requests("pet.user.relation.statistics").isEmpty())
        assertTrue(com.cytavel.dbbundle.accessor.DbAccessorManager.getInstance().userAccessor.token.isNullOrEmpty())
    }
}
