/*
 * Tests DbAccessorManager's user, cache and system accessors against the database opened by
 * DbInitializer before each test. The user test saves login JSON and merges a partial update. It
 * then reads the values back through a second accessor instance and clears them in two stages. The
 * cache test updates and clears TimedCacheTable and ConfigCacheTable rows, checking them with
 * DBFlow selects.
 */
package com.cytavel.dbbundle.accessor

import com.cytavel.dbbundle.DbInitializer
import com.cytavel.dbbundle.accessor.impl.UserDbAccessorImpl
import com.cytavel.dbbundle.table.cache.TimedCacheTable
import com.cytavel.dbbundle.table.config.ConfigCacheTable
import com.raizlabs.android.dbflow.sql.language.Select
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DbAccessorManagerTest {

    /**
     * The database is opened before every test so the accessors have tables to work on.
     */
    @Before
    fun openDatabase() = DbInitializer.init(RuntimeEnvironment.getApplication())

    @Test
    fun userSessionIsKeptAndClearedPartByPart() {
        val users = DbAccessorManager.getInstance().userAccessor
        users.saveLoginInfo("""{"token":"t1","ticket":"k1","guid":"g1","id":42,"nickname":"Mimi","mobile":"13800000000"}""")
        // A later merge that lacks keys keeps what is stored.
        users.updateLoginInfo("""{"token":"t2","guid":null}""")

        // A new UserDbAccessorImpl reads back what the first instance wrote, so the values come
        // from storage and not from the writer's fields.
        val again = UserDbAccessorImpl()
        assertEquals("t2", again.token)
        assertEquals("k1", again.ticket)
        assertEquals("g1", again.guid)
        // The numeric id 42 is read back as the string "42".
        assertEquals("42", again.userId)
        assertEquals("Mimi", again.nickName)

        // Clearing happens through one instance and checking through the other. Token and ticket
        // must be gone while the guid survives.
        again.clearUserToken()
        assertNull(users.token)
        assertNull(users.ticket)
        assertEquals("g1", users.userGuid)

        // clearExtraInfo must then remove the guid and the mobile number.
        users.clearExtraInfo()
        assertNull(users.userGuid)
        assertNull(users.mobilePhone)
    }

    @Test
    fun cacheAndSystemTablesUpdateAndClear() {
        // The cache row is keyed by time 100, which updateCacheValue targets below.
        TimedCacheTable().apply { time = 100L; value = "old" }.save()
        ConfigCacheTable().apply { key = "Platform"; value = "{}" }.save()
        val manager = DbAccessorManager.getInstance()

        // The row saved with time 100 must now hold "new".
        manager.cacheAccessor.updateCacheValue(100L, "new")
        assertEquals("new", Select().from(TimedCacheTable::class.java).where().querySingle()?.value)

        manager.cacheAccessor.clearTimedCache()
        manager.sysAccessor.clearConfigs()
        // Both clear calls must leave their tables empty.
        assertTrue(Select().from(TimedCacheTable::class.java).where().queryList().isEmpty())
        assertTrue(Select().from(ConfigCacheTable::class.java).where().queryList().isEmpty())
    }
}
