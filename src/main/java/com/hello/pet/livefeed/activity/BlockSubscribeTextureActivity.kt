package com.hello.pet.livefeed.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.R
import com.hello.pet.livefeed.repo.PetLiveFeedServiceProvider
import com.hello.pet.livefeed.repo.request.BlockHouseLandingCardsRequest
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

/**
 * The cat houses recommended to subscribe to after the landing: the back end's landing cards, one
 * line each; closing the page goes back to the feed.
 */
class BlockSubscribeTextureActivity : AppCompatActivity() {

    private val coroutine by lazy { AppScope() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_block_subscribe_texture_activity)
        findViewById<TextView>(R.id.tv_subscribe_close).setOnClickListener { finish() }
        coroutine.launch {
            val response = PetLiveFeedServiceProvider.getService()
                .fetchBlockHouseLandingCards(BlockHouseLandingCardsRequest()).awaitHiResponse()
            if (response.isSuccess) {
                val cards = findViewById<LinearLayout>(R.id.ll_subscribe_cards)
                response.data?.forEach { card ->
                    cards.addView(TextView(this@BlockSubscribeTextureActivity).apply {
                        text = card.catHouseName
                        textSize = 16f
                        setPadding(0, 24, 0, 24)
                    })
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutine.cancel()
    }

    /**
     * Opens the page. An opening from the map search is remembered until the map page takes the
     * flag back ([isLaunchPending], [setLaunchPending]); other pages don't wait for it.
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
            context ?: return
            val intent = Intent(context, BlockSubscribeTextureActivity::class.java)
            intent.putExtra(KEY_FLAG, flag)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (flag == 1) launchPending = true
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
