/*
 * Shows a text-entry sheet over a live feed that raises the soft keyboard, can preview a snapshot
 * bitmap or a video, and passes the typed text to an ISendMessage listener when Enter is pressed.
 * show() sets everything up: it binds the snapshot, caps the input length, requests the keyboard
 * after a short delay and registers a global layout listener on the activity's decor view that
 * dismisses the dialog once the keyboard closes. Whether the snapshot goes with the message is a
 * toggle stored in SharedPrefs; it is read in init, in initView and again at send time.
 * onDialogDismiss undoes show(): it releases the player, unregisters the layout listener and then
 * runs the caller's dismiss callback.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.base.FeedConfig
import com.cytavel.ads.ext.visible
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.makeramen.roundedimageview.RoundedImageView

import java.io.File

/**
 * 输入文本弹层
 */
class PetSendMessageDialog(
    context: Context,
    data: String,
    snapshot: Bitmap?,
    sendMessageListener: Companion.ISendMessage?
) : PetLiveDialog<Any>(context, data) {

    /**
     *  发送消息
     */
    private var sendMessageListener: Companion.ISendMessage? = null

    /**
     * Passed back unchanged as the first argument of sendMessage; it stays empty until setRecordId
     * is called.
     */
    private var recordId = ""

    /**
     *  快照
     */
    private var snapshot: Bitmap? = null

    /**
     * 点击发送后状态
     */
    private var sent = false

    /**
     *  键盘显示，键盘隐藏 ，高度高,判断键盘是否弹出
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     *  上一次窗口可见区域的高度
     */
    private var lastVisibleHeight = 0

    /**
     * 播放器
     */
    private var player: MediaPlayer? = null

    /**
     * 是否选择图片
     */
    private var pictureSelected = false

    /**
     * 弹层销毁回调
     */
    private var onDismissCallback: (() -> Unit)? = null

    /**
     * Runs after every field initializer above it, so it restores what those initializers reset:
     * the constructor's snapshot and listener, and pictureSelected, which initView had set before
     * the false initializer cleared it.
     */
    init {
        this.snapshot = snapshot
        this.sendMessageListener = sendMessageListener
        // initView ran in the base constructor, before this class's fields took their first values.
        pictureSelected = !SharedPrefs.getInstance(context).getBoolean("pet_live_msg_send_un_select_picture")
    }

    /**
     * Forwards to initView, which focuses the input field and sets up the snapshot toggle.
     */
    override fun bindData(data: Any?) {
        initView(data as String?)
    }

    /**
     * 发送状态
     * @param sent
     */
    fun setSent(sent: Boolean) {
        this.sent = sent
    }

    /**
     * Reads back the flag that the Enter handler sets just before dismissing, or whatever setSent
     * last stored.
     */
    fun isSent(): Boolean {
        return sent
    }

    fun setRecordId(recordId: String) {
        this.recordId = recordId
    }

    fun getRecordId(): String {
        return recordId
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_send_layout
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Focuses the input field so the keyboard requested later in show() targets it. It then shows
     * the toggle icon that matches the stored preference. The key holds true when the user has
     * turned the picture off, so pictureSelected is its negation.
     */
    protected fun initView(data: String?) {
        contentView?.findViewById<EditText>(R.id.et_send_message)?.let {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
            it.requestFocus()
        }

        if (SharedPrefs.getInstance(context)
                .getBoolean("pet_live_msg_send_un_select_picture")
        ) {
            pictureSelected = false
            contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                ?.setImageResource(R.drawable.pet_live_send_unselect_picture)
        } else {
            pictureSelected = true
            contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                ?.setImageResource(R.drawable.pet_live_send_select_picture)
        }
        // Each tap flips the toggle and writes the new state to SharedPrefs, so the next dialog
        // and the send path, which rereads the key, both see it. Example: if the picture is
        // selected, a tap stores true, sets pictureSelected to false and shows the unselect icon.
        contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.setOnClickListener {
            if (pictureSelected) {
                SharedPrefs.getInstance(context)
                    .putBoolean2("pet_live_msg_send_un_select_picture", true)
                pictureSelected = false
                contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                    ?.setImageResource(R.drawable.pet_live_send_unselect_picture)
            } else {
                SharedPrefs.getInstance(context)
                    .putBoolean2("pet_live_msg_send_un_select_picture", false)
                pictureSelected = true
                contentView?.findViewById<ImageView>(R.id.iv_select_snapshot)
                    ?.setImageResource(R.drawable.pet_live_send_select_picture)
            }
        }
    }

    /**
     * Plays the file at videoPath in the SurfaceView only if the file exists; otherwise nothing
     * changes. The player is created at once but can draw only once a surface exists. The callback
     * therefore attaches the player in surfaceCreated and starts playback in surfaceChanged, which
     * follows creation. The null checks cover a player that failed to be created.
     */
    fun setVideoPath(videoPath: String?) {
        val file = File(videoPath)
        if (file.exists()) {
            val surfaceView =
                contentView?.findViewById<SurfaceView>(R.id.riv_video_snapshot)
            surfaceView?.visible()
            player = MediaPlayer.create(context, Uri.parse(videoPath))
            surfaceView?.getHolder()?.addCallback(object : SurfaceHolder.Callback {

                override fun surfaceCreated(holder: SurfaceHolder) {
                    if (player != null) {
                        player?.setDisplay(holder)
                    }
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                    if (player != null) {
                        player?.start()
                    }
                }

                // Nothing is done here; the player is released in onDialogDismiss.
                override fun surfaceDestroyed(holder: SurfaceHolder) {}
            })
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return 状态栏高度（px）
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = Resources.getSystem()
            .getIdentifier(
                "status_bar_height",
                "dimen",
                "android"
            )
        return if (resourceId > 0) {
            context.resources.getDimensionPixelSize(resourceId)
        } else TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            25F,
            Resources.getSystem().displayMetrics
        )
            .toInt()
    }

    /**
     * Unlike show(), a null bitmap here hides the preview with GONE, so its space collapses, and
     * the earlier snapshot field is kept.
     */
    fun setSnapshot(bitmap: Bitmap?) {
        if (bitmap != null) {
            snapshot = bitmap
            contentView?.findViewById<RoundedImageView>(R.id.riv_snapshot)
                ?.setImageBitmap(snapshot)
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.VISIBLE
        } else {
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.GONE
        }
    }

    /**
     * 设置弹层销毁回调
     */
    fun setOnDismissCallback(callback: () -> Unit) {
        onDismissCallback = callback
    }

    /**
     * Releases and nulls the player so that a later dismissal does not release it again. The
     * layout listener is removed from the activity decor view it was registered on. The dismiss
     * callback runs last, after this cleanup.
     */
    override fun onDialogDismiss() {
        super.onDialogDismiss()
        player?.release()
        player = null
        globalLayoutListener?.let {
            (context as? Activity)?.window?.decorView?.viewTreeObserver
                ?.removeOnGlobalLayoutListener(it)
        }
        onDismissCallback?.invoke()
    }

    override fun show() {
        super.show()
        // A null snapshot uses INVISIBLE here, which keeps the preview's space in the layout.
        if (snapshot != null) {
            contentView?.findViewById<RoundedImageView>(R.id.riv_snapshot)
                ?.setImageBitmap(snapshot)
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.VISIBLE
        } else {
            contentView?.findViewById<ConstraintLayout>(R.id.crl_bitmap)?.visibility = View.INVISIBLE
        }

        // Limits the message to FeedConfig.pageSize characters.
        contentView?.findViewById<EditText>(R.id.et_send_message)?.filters =
            arrayOf<InputFilter>(InputFilter.LengthFilter(FeedConfig.pageSize))
        // The keyboard request is deferred by 100 ms after super.show(), and the isShown check
        // skips it if the field is not on screen by then.
        contentView?.findViewById<EditText>(R.id.et_send_message)
            ?.postDelayed(Runnable {
                contentView?.findViewById<EditText>(R.id.et_send_message)?.run {
                    EasyBikeLog.debug("信息流", "执行了键盘弹出---" + this.isShown)
                    if (this.isShown) {
                        //显示键盘
                        val inputManager =
                            this@PetSendMessageDialog.context?.getSystemService(
                                Activity.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
                        inputManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                    }
                }
            }, 100)
        val decorView = (context as Activity?)?.window?.decorView
        // Unregisters the listener left by an earlier show() so that repeated calls do not stack
        // listeners on the decor view.
        globalLayoutListener?.let { decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }

        // Tracks the visible window height across layout passes: a drop means the keyboard opened
        // and a rise means it closed. Example: a change from 0 to 2000 is only recorded; 2000 to
        // 1200 logs the keyboard as shown; 1200 back to 2000 removes this listener, hides the
        // content and dismisses the dialog.
        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            val visibleDisplayRect = Rect()
            decorView?.getWindowVisibleDisplayFrame(visibleDisplayRect)
            Log.d(
                "信息流",
                " decorViewVisibleHeight$lastVisibleHeight---visibleHeight:${visibleDisplayRect.height()}"
            )
            if (lastVisibleHeight == 0) {
                EasyBikeLog.debug("信息流", "decorViewVisibleHeight == 0")
            } else if (lastVisibleHeight > visibleDisplayRect.height()) {
                EasyBikeLog.debug("信息流", "键盘弹出")
            } else {
                if (lastVisibleHeight == visibleDisplayRect.height()) {
                    EasyBikeLog.debug("信息流", "decorViewVisibleHeight == visibleDisplayRect.height()")
                } else {
                    //说明键盘被收起了
                    EasyBikeLog.debug("信息流", "键盘隐藏")
                    // Referring to the field works here because it was assigned before the decor
                    // view could call this listener.
                    decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
                    contentView?.visibility = View.GONE
                    dialog?.dismiss()
                }
            }
            // Recorded on every pass, including the first, so the next pass compares against it.
            lastVisibleHeight = visibleDisplayRect.height()
        }

        decorView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        // For Enter and the closing keys, the work runs on the non-UP action, and the matching
        // ACTION_UP returns false so it is passed on.
        contentView?.findViewById<EditText>(R.id.et_send_message)
            ?.setOnKeyListener { v, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        return@setOnKeyListener false
                    } else {
                        val inputManager =
                            context.getSystemService(
                                Activity.INPUT_METHOD_SERVICE
                            ) as InputMethodManager
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(
                                contentView?.findViewById<EditText>(R.id.et_send_message)
                                    ?.windowToken,
                                0
                            )
                        }
                        // Rereads the preference at send time, so the flag reflects the last
                        // toggle whether or not a snapshot exists.
                        pictureSelected = !SharedPrefs.getInstance(context)
                            .getBoolean("pet_live_msg_send_un_select_picture")
                        if (sendMessageListener != null) {
                            // The text is read before it is cleared below, and a null text becomes
                            // an empty string.
                            sendMessageListener?.sendMessage(
                                recordId,
                                contentView.findViewById<EditText>(R.id.et_send_message).text?.toString()
                                    ?: "",
                                pictureSelected
                            )
                        }
                        contentView.findViewById<EditText>(R.id.et_send_message).text.clear()
                        snapshot = null
                        // Set before dismiss() so that isSent() already returns true when
                        // dismissal begins.
                        this.sent = true
                        dialog.dismiss()
                        return@setOnKeyListener true
                    }
                } else if (keyCode == KeyEvent.KEYCODE_BACK ||
                    keyCode == KeyEvent.KEYCODE_HOME ||
                    keyCode == KeyEvent.KEYCODE_MENU ||
                    keyCode == KeyEvent.KEYCODE_ESCAPE
                ) {
                    if (event.action == KeyEvent.ACTION_UP) {
                        return@setOnKeyListener false
                    }
                    // Back, Home, Menu and Escape close the dialog without sending.
                    dialog?.dismiss()
                    return@setOnKeyListener true
                }
                // Other keys return false so the EditText handles them as usual.
                false
            }
    }

    companion object {
        /**
         *  发送消息接口
         */
        interface ISendMessage {
            /**
             * isSendBitmap carries the picture toggle state, and recordId is the value from
             * setRecordId.
             */
            fun sendMessage(recordId: String, text: String, isSendBitmap: Boolean)
        }
    }
}
