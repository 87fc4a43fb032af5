package com.hello.pet.livefeed.feed

import android.app.Activity
import com.cytavel.ui.widget.HMUIToast

// 统一在投喂流程里展示轻提示。
internal fun showToast(activity: Activity, message: String) {
    // Shows message exactly as given; callers handle any formatting.
    HMUIToast.toast(activity, message)
}
