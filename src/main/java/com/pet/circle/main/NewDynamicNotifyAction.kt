/*
 * Shows the new-posts banner: it sets the count text, reveals the notify layout after the next
 * layout pass, and 2250 ms later calls the fragment's main-thread handler. The delay runs in the
 * fragment's lifecycleScope, so it is cancelled if the fragment is destroyed first.
 */
package com.pet.circle.main

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.hello.pet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 展示『N条新猫友圈』提示
 */
class NewDynamicNotifyAction(
    private val fragment: PetCircleFragment,
    private val followRedNum: Int
) {
    
    fun execute() {
        // The cap checks the fragment's own mFollowRedNum, not the constructor value: a count of
        // 120 gives "99+条新猫友圈!", and 5 gives "5条新猫友圈!".
        if (fragment.mFollowRedNum > 99) {
            fragment.mRootView?.findViewById<TextView>(R.id.tv_new_dynamic_nofity)
                ?.text = "99+条新猫友圈!"
        } else {
            fragment.mRootView?.findViewById<TextView>(R.id.tv_new_dynamic_nofity)
                ?.text = "${followRedNum}条新猫友圈!"
        }
        fragment.mRootView?.findViewById<LinearLayout>(R.id.ll_dynamic_notify)?.apply {
            post {
                fragment.mRootView?.findViewById<LinearLayout>(R.id.ll_dynamic_notify)
                    ?.let { fragment.showNotifyView(it, true) }
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    delay(2250L)
                    withContext(Dispatchers.Main) {
                        fragment.applyNewDynamicNotifyOnMain()
                    }
                }
            }
        }
    }
}
