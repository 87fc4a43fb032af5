package io.rong.pet

import android.os.Looper
import com.cytavel.publicbundle.storage.SharedPrefs
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Runs the main looper until done holds (10 s at most). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Stores the signed-in user's id as the account module does. */
fun signIn(userId: String) {
    SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "sp_miaowa_shareinfo").putString("key_miaowa_id", userId)
}

/** A gateway envelope of success with the data. */
fun ok(data: String) = """{"code":0,"msg":"ok","data":$data}"""
