/*
 * A passive view. init builds the presenter with this activity as both its context and its view,
 * registers it with the base activity, wires the update, skip and install buttons to it and starts
 * the check. After that, the presenter calls the View methods here. The only state kept is
 * cancelable, which the presenter sets and the back press reads. Views are looked up by id on each
 * call rather than held.
 */
package com.cytavel.userbundle.business.versionupdate

import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenter
import com.cytavel.userbundle.business.versionupdate.presenter.VersionUpdatePresenterImpl
import com.hello.pet.R

/**
 * The version update page ("/user/versionUpdate"): checks the version on opening (a check the user
 * asked for when "manualCheck" is set) and shows the offer: what is new, update, and for an
 * optional update "later"; a forced update shows its download's progress and can't be left.
 */
class VersionUpdateActivity : BaseActivity(), VersionUpdatePresenter.View {

    private lateinit var presenter: VersionUpdatePresenterImpl
    private var cancelable = true

    override fun getContentView() = R.layout.user_activity_version_update

    override fun init() {
        presenter = VersionUpdatePresenterImpl(this, this)
        setPresenter(presenter)
        findViewById<View>(R.id.tv_update).setOnClickListener { presenter.download() }
        findViewById<View>(R.id.tv_skip).setOnClickListener { presenter.skipUpdate() }
        findViewById<View>(R.id.tv_install).setOnClickListener { presenter.install() }
        // No earlier result is passed, and shouldCheckVersion is true. A missing "manualCheck"
        // extra counts as false, an automatic check.
        presenter.checkVersion(null, true, intent.getBooleanExtra("manualCheck", false))
    }

    override fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    override fun setUpdateDesc(desc: String?) {
        findViewById<TextView>(R.id.tv_update_desc).text = desc
    }

    override fun showUpdateView(optional: Boolean) {
        findViewById<View>(R.id.update_panel).visibility = View.VISIBLE
        // A forced offer hides skip, leaving only update.
        findViewById<View>(R.id.tv_skip).visibility = if (optional) View.VISIBLE else View.GONE
    }

    /**
     * Hides both choices once a forced download starts, so the user can neither start it again nor
     * skip it.
     */
    override fun onForceDownloadStart() {
        findViewById<View>(R.id.tv_update).visibility = View.GONE
        findViewById<View>(R.id.tv_skip).visibility = View.GONE
    }

    override fun showDownloadProgressDialog() {
        findViewById<View>(R.id.tv_progress).visibility = View.VISIBLE
    }

    override fun updateDownloadProgress(downloadId: Int, bytesWritten: Int, totalBytes: Int) {
        // Multiplying as a Long avoids Int overflow on large files: 30,000,000 bytes times 100
        // exceeds Int's maximum. 512 of 2048 bytes gives 25.
        val percent = if (totalBytes > 0) bytesWritten * 100L / totalBytes else 0
        findViewById<TextView>(R.id.tv_progress).text = getString(R.string.user_str_msg_download_progress, percent)
        // The range is empty when totalBytes is 0 or negative, so install appears only once a
        // known size is fully written, such as 2048 of 2048.
        if (totalBytes in 1..bytesWritten) findViewById<View>(R.id.tv_install).visibility = View.VISIBLE
    }

    override fun showDownloadFailed() {
        showMessage(getString(R.string.user_str_msg_download_failed))
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // While not cancelable, back is ignored and the page stays.
        if (cancelable) super.onBackPressed()
    }
}
