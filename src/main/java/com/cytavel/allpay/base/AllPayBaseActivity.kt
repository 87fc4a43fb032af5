package com.cytavel.allpay.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.cytavel.allpay.utils.AllPayHelper

/**
 * Base of the pay SDK's pages: the pay theme, then the page's layout (none when
 * [getContentView] is 0).
 */
abstract class AllPayBaseActivity : AppCompatActivity() {

    abstract fun getContentView(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        AllPayHelper.setup(this)
        super.onCreate(savedInstanceState)
        if (getContentView() != 0) {
            setContentView(getContentView())
        }
    }
}
