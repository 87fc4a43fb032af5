/*
 * Extends Rong's conversation screen to give it a light status bar with dark text and to stop the
 * activity from saving its instance state.
 */
package com.pet.chat

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import io.rong.imkit.conversation.RongConversationActivity

class PetConversationActivity : RongConversationActivity() {

    /**
     * This overload runs only for activities declared with a persistable mode; a normal launch
     * takes the one-argument onCreate below.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
        Log.d("PetConversationActivity", "onCreate")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // fitsSystemWindows is true here, unlike on the chat tab, so content is padded below the
        // status bar.
        initNavigation(this, true)
    }

    private fun initNavigation(context: Activity?, needSet: Boolean) {
        if (context != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above the bar gets a light background with dark text; older
                    // devices only get the fitsSystemWindows setting.
                    ImmersionBar.with(context)
                        .statusBarColor(R.color.color_f9f9f9)
                        .statusBarDarkFont(true)
                        .fitsSystemWindows(needSet)
                        .init()
                } else {
                    ImmersionBar.with(context)
                        .fitsSystemWindows(needSet)
                        .init()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Not calling super leaves outState empty, so fragments and views are not restored when the
     * activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存碎片状态
    }

}
