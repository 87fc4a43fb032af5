package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R

/**
 * 落地后的订阅推荐页：由 [launcher] 打开，点击“完成”关闭。
 */
class BlockSubscribeTextureActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_block_subscribe_texture_activity)
        findViewById<View>(R.id.pet_subscribe_texture_done)?.setOnClickListener { finish() }
    }

    /**
     * Opens the page and remembers that it was opened, until the page that opened it takes the
     * flag back ([isLaunchPending], [setLaunchPending]).
     */
    class Launcher {
        private var launchPending = false

        fun isLaunchPending(): Boolean = launchPending

        fun setLaunchPending(pending: Boolean) {
            launchPending = pending
        }

        fun launch(context: Context?) {
            open(context, 0)
        }

        /** [flag] tells the page where it was opened from (1: the map search). */
        fun open(context: Context?, flag: Int) {
            if (context == null) return
            val intent = Intent(context, BlockSubscribeTextureActivity::class.java)
            intent.putExtra(KEY_FLAG, flag)
            launchPending = true
            context.startActivity(intent)
        }
    }

    companion object {
        const val KEY_FLAG = "flag"

        @JvmField
        val launcher = Launcher()

        @JvmStatic
        fun launch(context: Context?) {
            launcher.launch(context)
        }
    }
}
