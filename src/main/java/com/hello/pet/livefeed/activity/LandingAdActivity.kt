/*
 * Shows a full-screen ad image from a URL passed in the launch extras, reports the delivery, and
 * on a tap opens the linked URL and closes. start() packs three string extras into the Intent, and
 * onCreate reads them back. It then loads the image with Glide, reports the delivery id and wires
 * the image and close-button listeners. The "key_landing_Ad" preference is written true in
 * onCreate and false in onDestroy. Each lifecycle callback brackets its super call with
 * LaunchManager and PageManger trace calls.
 */
package com.hello.pet.livefeed.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.livefeed.utils.BootPageCache
import com.hello.pet.support.cache.KeyValueStore
import com.cytavel.platform.service.bottomtab.IBottomTabService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter
import com.umeng.pagesdk.PageManger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LandingAdActivity : AppCompatActivity() {

    private var closeButton: ImageView? = null
    private var adImageView: ImageView? = null
    val placeholder: Void? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin traces run before super.onCreate and the end trace runs after all setup, so
        // the traced span covers the framework's work and this method's work.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        SPUtils.getInstance().put("key_landing_Ad", true)
        KeyValueStore.INSTANCE.put("dialogPage","dialogPage")
        // These are declared outside the try so the click listeners below can read them; if the
        // try throws first, they stay null.
        var linkUrl: String? = null
        var deliveryId: String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val winParams = window.attributes
                // The flag is ORed into the existing flags, so any window flags already set are
                // kept.
                winParams.flags = winParams.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            }
            setContentView(R.layout.activity_landing_ad)
            // A touch outside the window does not close it; the close button or a tap on the image
            // does.
            setFinishOnTouchOutside(false)
            closeButton = findViewById(R.id.iv_close_landing_ad)
            adImageView = findViewById(R.id.iv_landing_ad)
            val adUrl = intent.getStringExtra(EXTRA_AD_URL)
            linkUrl = intent.getStringExtra(EXTRA_LINK_URL)
            deliveryId = intent.getStringExtra(EXTRA_DELIVERY_ID)
            EasyBikeLog.warn("LandingADActivity ---> onCreate --->adurl " + adUrl +" ---> linkurl "+linkUrl)
            adImageView?.apply {
                Glide.with(this@LandingAdActivity)
                    .load(adUrl)
                    .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                    .into(this)
                // Reporting runs when the load is started, not when it succeeds, and is skipped
                // when no delivery id was passed.
                deliveryId?.let { id ->
                    BootPageCache.reportAd(this@LandingAdActivity, id)
                }

            }
        } catch (e: Exception) {
            // Any exception during setup closes the screen at once; listeners are still attached
            // to whichever views were found before the failure.
            finish()
        }
        adImageView?.setOnClickListener {
            // With a null link a tap only closes the screen; otherwise the click is tracked (with
            // "" when the delivery id is missing) and the URL is opened before closing.
            linkUrl?.let {
                BootPageCache.trackHomeButtonClick(deliveryId ?: "")
                BootPageCache.openUrl(this, it)
            }
            finish()
        }
        closeButton?.setOnClickListener {
            finish()
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000L)
            withContext(Dispatchers.Main) {
            }
        }

        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    private val currentTab:String?
        get() {
            val service = HelloRouter.getService(IBottomTabService::class.java)
            return service?.currentTab

        }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag set in onCreate.
        SPUtils.getInstance().put("key_landing_Ad", false)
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

    companion object Launcher {
        const val EXTRA_AD_URL = "adUrl"
        const val EXTRA_LINK_URL = "linkUrl"
        const val EXTRA_DELIVERY_ID = "deliveryId"

        fun start(
            context: Context?,
            AdUrl: String?,
            LinkUrl: String?,
            DeliveryId: String?
        ) {
            // A null context still builds the Intent, but nothing is started; null strings are
            // stored as null extras and read back as null.
            val intent = Intent(context, LandingAdActivity::class.java)
            val bundle = Bundle()
            bundle.putString(EXTRA_AD_URL, AdUrl)
            bundle.putString(EXTRA_LINK_URL, LinkUrl)
            bundle.putString(EXTRA_DELIVERY_ID, DeliveryId)
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }
}
