/*
 * Plays a one-shot success animation from a PAG asset every time the page resumes. onCreate resets
 * a flag in the sp_miaowa_shareinfo preferences, inflates the layout and binds account-status
 * handling under the label "PetFindWithMap". The other lifecycle methods only wrap their super
 * calls with trace calls.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.userbundle.utils.AccountStatusUtils
import com.umeng.pagesdk.PageManger
import org.libpag.PAGFile
import org.libpag.PAGImageView

class PetMakeFriendAniActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        // Written on every creation, so the flag reads false after this page has been opened.
        SharedPrefs.getInstance(this, "sp_miaowa_shareinfo").putBoolean("key_is_need_mock_video_land", false)
        setContentView(R.layout.pet_make_friend_ani_activity_layout)
        AccountStatusUtils.bindPage(this,"PetFindWithMap")
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        // Runs on every resume, so coming back to the page restarts the animation.
        playSuccessAnimation()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }


    private fun playSuccessAnimation() {
        // The loaded file is nullable and goes straight into setComposition unchecked.
        val pagFile: PAGFile? = PAGFile.Load(getAssets(), "pet_make_friend_success.pag")
        // The view is looked up by id on each call; if it is absent, every safe call is skipped.
        findViewById<PAGImageView?>(R.id.pet_friend_success)?.setComposition(pagFile)
        // A repeat count of 1 plays the composition once.
        findViewById<PAGImageView?>(R.id.pet_friend_success)?.setRepeatCount(1)
        findViewById<PAGImageView?>(R.id.pet_friend_success)?.play()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
		@JvmStatic
		fun start(context: Context) {
			context.startActivity(Intent(context, PetMakeFriendAniActivity::class.java))
		}
    }
}
