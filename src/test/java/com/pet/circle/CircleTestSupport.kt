package com.pet.circle

import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DbAccessorManager
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.router.register.RegisterConfig
import com.cytavel.router.register.RouterHost
import com.cytavel.router.register.RouterRegistrar
import com.hello.pet.support.config.AppConfig
import com.sankuai.waimai.router.generated.registry.UriAnnotationInitRegistryK
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Runs the main looper until done holds (10 s at most). */
fun awaitMain(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** A gateway envelope of success with the data. */
fun ok(data: String) = """{"code":0,"msg":"ok","data":$data}"""

/** Signs the user in as the account module does (its storage and account service first): the session token and the user's id. */
fun signIn(userId: String) {
    val app = RuntimeEnvironment.getApplication()
    com.cytavel.userbundle.useUserModule()
    AppConfig.appContext = app
    DbAccessorManager.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-$userId","guid":"g-$userId","id":1}""")
    SharedPrefs.getInstance(app, "sp_miaowa_shareinfo").putString("key_miaowa_id", userId)
}

/** Sets the page router up as the start does, with the circle's routes. */
fun setUpRouter() {
    val app = RuntimeEnvironment.getApplication()
    UriAnnotationInitRegistryK.register()
    RouterRegistrar.setupRouter(app, RegisterConfig().apply { host = RouterHost("mainapp", app.packageName) })
}

/** A small picture in the app's cache, as the picker hands one over. */
fun picture(name: String): File {
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** The posted bodies of an operation. */
fun posted(requests: List<JSONObject>, action: String): List<JSONObject> = requests.filter { it.optString("action") == action }

/** The texts of the shown text views under root, after a layout pass at phone size. */
fun shownTexts(root: View): List<String> {
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 2400)
    val texts = mutableListOf<String>()
    fun walk(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) texts += view.text.toString()
        if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it)) }
    }
    walk(root)
    return texts
}
