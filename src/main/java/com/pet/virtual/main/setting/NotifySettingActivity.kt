/*
 * Shows four notification switches, fills them from the main user's stored notice config and sends
 * each later toggle to the server as its own request through the same user data service. onCreate
 * runs initData before initListenter, but the switches are filled inside the getUserInfo callback,
 * which may run after the listeners are attached. A failed update only shows a toast message. A
 * row in the settings list also opens a routed notify-setting page.
 */
package com.pet.virtual.main.setting

import android.os.Bundle
import com.hello.pet.R
import com.hello.pet.support.servicemanager.ServiceManager2
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.pet.circle.main.utils.setNoDoubleClickListener
import com.pet.virtual.main.model.api.NoticeConfigRequest
import com.pet.virtual.main.service.IPetUserRelativeDataService
import android.widget.LinearLayout

class NotifySettingActivity : BaseActivity() {

    override fun getContentView(): Int {
        return R.layout.activity_notify_setting
    }

    /**
     * Looked up by string key and cast at construction; if the lookup returns null or another
     * type, the cast throws and the activity fails to start.
     */
    private val userRelativeDataService: IPetUserRelativeDataService =
        ServiceManager2.queryDataService("USERRELATION_DATESERVICE") as IPetUserRelativeDataService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initData()
        initListenter()
    }

    private fun initData() {
        val userId = userRelativeDataService.getMainUserID()
        // The user info is fetched for the id returned by getMainUserID, and the result fills the
        // switches inside the callback.
        userRelativeDataService.getUserInfo(false, userId) { _, userInfo ->
            // Only an explicit 0 turns a switch off; missing config keeps it on
            findViewById<SwitchButton>(R.id.sb_follow).setCheckedNoEvent(userInfo?.noticeConfig?.addFans != 0)
            findViewById<SwitchButton>(R.id.sb_comment).setCheckedNoEvent(userInfo?.noticeConfig?.addComment != 0)
            findViewById<SwitchButton>(R.id.sb_get_like).setCheckedNoEvent(userInfo?.noticeConfig?.addPrefer != 0)
            findViewById<SwitchButton>(R.id.sb_follow_new_circle).setCheckedNoEvent(userInfo?.noticeConfig?.addUserFeed != 0)
        }
    }

    private fun initListenter() {
        findViewById<TopBar>(R.id.topBar)?.setOnLeftClickListener {
            finish()
        }
        // The no-double-click listener keeps a quick second tap from opening the routed page
        // twice.
        findViewById<LinearLayout>(R.id.ll_setting_cat_notify)?.setNoDoubleClickListener {
            RouterBuilder.with(this)
                    .url("petapp://router.example/bifrost?name=AppPetWXSS&mrEnableKeepAlive=NO&appId=YOUR_APP_ID&page=pages/user/notify-setting/notify-setting")
                    .open()
        }
        // Each request sets only the field of the switch that changed, 1 for on and 0 for off; for
        // example, turning comments off sends addComment = 0, and the other fields keep
        // NoticeConfigRequest's defaults.
        findViewById<SwitchButton>(R.id.sb_follow)?.setOnCheckedChangeListener { _, isChecked ->
            setNoticeConfig(NoticeConfigRequest().apply {
                addFans = if (isChecked) 1 else 0
            })
        }
        findViewById<SwitchButton>(R.id.sb_comment)?.setOnCheckedChangeListener { _, isChecked ->
            setNoticeConfig(NoticeConfigRequest().apply {
                addComment = if (isChecked) 1 else 0
            })
        }
        findViewById<SwitchButton>(R.id.sb_get_like)?.setOnCheckedChangeListener { _, isChecked ->
            setNoticeConfig(NoticeConfigRequest().apply {
                addPrefer = if (isChecked) 1 else 0
            })
        }
        findViewById<SwitchButton>(R.id.sb_follow_new_circle)?.setOnCheckedChangeListener { _, isChecked ->
            setNoticeConfig(NoticeConfigRequest().apply {
                addUserFeed = if (isChecked) 1 else 0
            })
        }
    }

    /**
     * Only a failed result gets a response, a short message; the switch is not reset, and success
     * does nothing further.
     */
    private fun setNoticeConfig(params: NoticeConfigRequest) {
        userRelativeDataService.setNoticeConfig(params) {
            if (!it.isSuccess) {
                showMessage("网络开小差，请稍后再试~")
            }
        }
    }
}
