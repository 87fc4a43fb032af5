/*
 * Hosts a server-driven MagicBoxLayout page loaded from the URL that WkLoaderManager returns for
 * the "private_message_no_disturb_set" key. The loaded page can close this activity by calling
 * native code with action "finish". The status and navigation bars are made transparent through
 * ImmersionBar in onCreate and released in onDestroy, and a top view is sized to the status bar
 * height so the content starts below it.
 */
package com.pet.virtual.main.setting

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.CubeConfig2
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.wkloaderlibrary.WkLoaderManager

class PrivateMsgSetting : AppCompatActivity() {

    /**
     * Built when the activity is constructed, before onCreate, so it is ready when the page loads;
     * each native call is logged, but only action "finish" has an effect.
     */
    private val magicInfo: CubeConfig2 =
        CubeConfig2.CubeConfigBuilder()
            .withCallNativeListener(object : IOnCubeCallNativeListener {
                override fun onCallNative(params: Map<String, Any?>) {
                    Log.d("PrivateMsgSetting", "onCallNative $params")
                    if (params.containsKey("action") && params["action"] == "finish") {
                        finish()
                    }
                }
            })
            .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_msg_setting)
        initNavigation(this)
        // Because fitsSystemWindows is false, content draws under the status bar, so this
        // placeholder takes exactly its height.
        findViewById<View>(R.id.view_top_status)?.apply {
            layoutParams?.height = ScreenUtils.getStatusBarHeight(this@PrivateMsgSetting)
        }
        // The page is loaded with no extra parameters and an empty completion callback.
        findViewById<MagicBoxLayout>(R.id.mbl_private_msg)?.loadByUrl(
            WkLoaderManager.getUrl("private_message_no_disturb_set"),
            hashMapOf(), magicInfo
        ) {}
    }


    private fun initNavigation(context: Activity) {
        try {
            // Dark status bar text is requested only from API 23 on; older versions just get
            // transparent bar colors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_transparent)
                    .statusBarDarkFont(true)
                    .navigationBarColor(R.color.color_transparent)
                    .fitsSystemWindows(false)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.color_transparent)
                    .navigationBarColor(R.color.color_transparent)
                    .fitsSystemWindows(false)
                    .init()
            }
        } catch (e: Exception) {
            // Any setup error is only printed, so the screen still opens with the default bar
            // styling.
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Releases the ImmersionBar state set up for this activity in initNavigation; errors
            // are printed and ignored.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
