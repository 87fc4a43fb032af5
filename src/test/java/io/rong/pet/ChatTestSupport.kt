package io.rong.pet

import android.os.Looper
import com.cytavel.publicbundle.storage.SharedPrefs
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, its clock moving with the wait, until done holds (10 s at most). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
    }
}

/** Stores the signed-in user's id as the account module does. */
fun signIn(userId: String) {
    SharedPrefs.getInstance(RuntimeEnvironment.getApplication(), "sp_miaowa_shareinfo").putString("key_miaowa_id", userId)
}

/** A gateway envelope of success with the data. */
fun ok(data: String) = """{"code":0,"msg":"ok","data":$data}"""

/** The texts of the shown text views under root, after a layout pass at phone size. */
fun shownTexts(root: android.view.View): List<String> {
    root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
        android.view.View.MeasureSpec.makeMeasureSpec(2400, android.view.View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 2400)
    val texts = mutableListOf<String>()
    fun walk(view: android.view.View) {
        if (view.visibility != android.view.View.VISIBLE) return
        if (view is android.widget.TextView && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
    }
    walk(root)
    return texts
}

/** Connects the IM as userId (the IM server issued it a token). */
fun connectIm(userId: String) {
    io.rong.imlib.RongIMClient.registerToken("tok-$userId", userId)
    io.rong.imlib.RongIMClient.getInstance().connect("tok-$userId", object : io.rong.imlib.RongIMClient.ConnectCallback() {
        override fun onSuccess(userId: String) {}
        override fun onError(code: io.rong.imlib.RongIMClient.ConnectionErrorCode) {}
    })
}
