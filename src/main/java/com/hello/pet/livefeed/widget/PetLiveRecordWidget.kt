/*
 * A record button view that drives a PetMediaRecorder through four states (normal, recording,
 * saving, finish), each with its own icon and label. A tap in the normal state first checks the
 * storage permissions; if they are held, it starts a recording of at most 60 seconds. A tap while
 * recording stops it. While recording, a main-looper handler re-reads the elapsed time every 500
 * ms and shows it as mm:ss. When the recorder reports the finished file, a missing or very short
 * one resets the button. A valid one is copied to the gallery and its temp file deleted, and 1.5 s
 * later the button returns to normal.
 */
package com.hello.pet.livefeed.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.hello.pet.R
import com.hello.pet.media.recorder.IPetRecordCallback
import com.hello.pet.media.recorder.PetMediaRecorder
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.PetPermissionDialogs
import com.hello.pet.support.widget.highlight.util.getDp
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.publicbundle.utils.FileUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogContentProvider
import com.luck.picture.lib.utils.DownloadFileUtils
import com.yanzhenjie.permission.AndPermission

import java.io.File
import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PetLiveRecordWidget : RelativeLayout {

	/**
	 * The handler runs on the main looper, so its delayed messages update views on the UI thread.
	 * It gets only a weak reference to this view, attached after inflation and the first state
	 * update.
	 */
	constructor(context: Context, attrs: AttributeSet? = null):super(context,attrs){

		val looper = Looper.getMainLooper()
		handler = MyHandler(looper)
		LayoutInflater.from(context).inflate(
			R.layout.pet_live_record_widget_layout,
			this
		)
		updateByState(STATE_NORMAL)
		handler.weakWidget = WeakReference(this)
	}


	private var mediaRecord : PetMediaRecorder? = null

	/**
	 * Only the first recorder passed in is kept; later calls are ignored.
	 */
	fun updateMediaRecord(recorder : PetMediaRecorder) {
		if (this.mediaRecord == null) {
			this.mediaRecord = recorder
		}
	}

	/**
	 * Shrinks the button to 32dp, moves the label 34dp down with white 8sp text, and swaps the
	 * background. It then reapplies the current state so the new background shows at once.
	 */
	fun adjustStyle2LiveTV(isFullScreen: Boolean) {
		val groupParams = findViewById<RelativeLayout>(R.id.pet_live_record_state_group)?.layoutParams as LayoutParams
		groupParams.topMargin = 0
		groupParams.width = getDp(32)
		groupParams.height = getDp(32)
		val textParams = findViewById<TextView>(R.id.pet_live_record_text)?.layoutParams as LayoutParams
		textParams.topMargin = getDp(34)
        findViewById<TextView>(R.id.pet_live_record_text)?.setTextColor(Color.parseColor("#FFFFFFFF"))
        findViewById<TextView>(R.id.pet_live_record_text)?.textSize = 8F

		// Kept in a field because updateByState reapplies this background on every state change.
		itemBackRes = R.drawable.pet_live_bottom_bg_circle_tv
		updateByState(state)
	}

	companion object {

		const val STATE_NORMAL = 0
		const val STATE_RECORDING = 1
		const val STATE_SAVING = 2
		const val STATE_FINISH = 3

		const val MSG_UPDATE_RECORD_TIME = 100
		const val MSG_UPDATE_RECORD_FINISH = 101
		const val UPDATE_TIME_DELAY : Long = 500

		const val SOURCE_TV_ROOM = 0
		const val SOURCE_CAT_ROOM = 1

		/**
		 * Passed to requestRecord as the recording limit, 60 * 1000 = 60000.
		 */
		const val MAX_RECORD_TIME = 60 * 1000

		val stateMap = hashMapOf(
            Pair(STATE_NORMAL, R.drawable.pet_record_normal_icon),
            Pair(STATE_RECORDING, R.drawable.pet_record_ing_icon),
			Pair(STATE_SAVING, R.drawable.pet_record_saving_icon),
			Pair(STATE_FINISH, R.drawable.pet_record_finish_icon)
		)

		val nameMap = hashMapOf(
			Pair(STATE_NORMAL, ""),
			Pair(STATE_RECORDING, ""),
			Pair(STATE_SAVING, ""),
			Pair(STATE_FINISH, "")
		)

	}

	private var itemBackRes = R.drawable.pet_bottom_item_circle_bg
	var state: Int = STATE_NORMAL
	var recordSource = SOURCE_CAT_ROOM

	/**
	 * Any value is stored as the state. For a value missing from stateMap the icon stays as it
	 * was, and the label gets the map's null result.
	 */
	internal fun updateByState(newState: Int) {
		state = newState
		findViewById<RelativeLayout>(R.id.pet_live_record_state_group)?.setBackgroundResource(itemBackRes)
		stateMap[state]?.let {
			findViewById<ImageView>(R.id.pet_live_record_state)?.setImageResource(it)
		}

		findViewById<TextView>(R.id.pet_live_record_text)?.apply {
			text = nameMap[state]
		}
	}

	private val storePermission = arrayOf(
		"android.permission.WRITE_EXTERNAL_STORAGE",
		"android.permission.READ_EXTERNAL_STORAGE"
	)

	@JvmField
	val handler : MyHandler

	/**
	 * The recorder's value is divided by 1000, so 75400 gives 75, shown as "01:15". Each call
	 * posts the next one 500 ms later. The chain stops by itself once the state is no longer
	 * recording.
	 */
	fun updateRecordTime() {
		if (state == STATE_RECORDING) {
			val recordTimeNow = mediaRecord?.getRecordTime()?.div(1000)
			var minute = (recordTimeNow!!/60).toString()
			var second = (recordTimeNow % 60).toString()
			if (minute.length == 1) {
				minute = "0$minute"
			}
			if (second.length == 1 ) {
				second = "0$second"
			}
			findViewById<TextView>(R.id.pet_live_record_text)?.text = "$minute:$second"
			handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD_TIME, UPDATE_TIME_DELAY)
		}
	}

	/**
	 * Taps are ignored while saving or finished. From normal they pass the permission check first;
	 * while recording they go straight to go2NextStep, which stops.
	 */
	fun doRecordAction() {
		if (state == STATE_SAVING || state == STATE_FINISH) {
		} else if (state == STATE_NORMAL) {
			checkDCIMPermission()
		} else {
			go2NextStep()
		}
	}

	fun uploadStartClickUbtEvent(ismock: Boolean) {
		// Reported as 1 only when both storage permissions are already held.
		val cameraResult = if (AndPermission.hasPermissions(context, *storePermission)) 1 else 0
		ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_record_cli")
			.apply {
				putBusinessInfo("source", recordSource)
				putBusinessInfo("type", 0)
				putBusinessInfo("camera_result", cameraResult)
				putBusinessInfo("ismock",if(ismock) 1 else 0)
			}.let {
				UbtTracker.getInstance().track(it)
			}
	}

	private fun realDoRecordAction() {
		Log.d("recorder-w", "current state = $state")
		go2NextStep()
	}

	private fun go2NextStep() {
		if (state == STATE_NORMAL) {
			// The state must be set to recording before updateRecordTime runs below, or its state
			// check would skip starting the timer.
			updateByState(STATE_RECORDING)
			mediaRecord?.requestRecord(MAX_RECORD_TIME, false, false, object : IPetRecordCallback {
				override fun onRecordFinish(
					recordId: String?,
					videoPath: String?,
					recordTime: Int,
					totalTime: Int
				) {
					// With a null path the callback does nothing, so the widget keeps its current
					// state.
					videoPath?.let { path ->
						// A missing or too short recording is discarded
						if (!File(path).exists() || totalTime < 100) {
							GlobalScope.launch(Dispatchers.Main) {
								if (!ActivityUtils.isActivityDestroyed(context)) {
									Toast.makeText(
                                        context.applicationContext,
                                        "",
										Toast.LENGTH_SHORT
									).show()
								}
							}
							// The button is reset here at once, and the rejected file is deleted
							// off the calling thread.
							updateByState(STATE_NORMAL)
							ThreadUtils.execute {
								FileUtils2.deleteFile(File(path))
							}
							return
						}

                        ExposeEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_record_save_complete", "miaowa_app_homepage_record_save_complete", 1)
                            .apply {
                                putBusinessInfo("source", recordSource)
                                // Reported in whole seconds by integer division, so 5900 becomes
                                // 5.
                                putBusinessInfo("time", totalTime / 1000)
                            }.let {
                                UbtTracker.getInstance().track(it)
                            }

						GlobalScope.launch(Dispatchers.Main) {
							// The file is copied into the gallery as video/mp4. The temp file is
							// deleted only inside this completion block, after the copy has
							// finished.
							DownloadFileUtils.saveLocalFile(context, path, "video/mp4") {
								updateByState(STATE_FINISH)
								// The finish icon stays for 1500 ms, then the handler message sets
								// the state back to normal.
								handler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD_FINISH,1500)
								ThreadUtils.execute {
									FileUtils2.deleteFile(File(path))
								}
								if (!ActivityUtils.isActivityDestroyed(context)) {
									Toast.makeText(
										context.applicationContext,
										"\u5f55\u5c4f\u5df2\u4fdd\u5b58\u5230\u76f8\u518c",
										Toast.LENGTH_SHORT
									).show()
								}
							}
						}
					}
				}

				override fun onCoverImage(recordId: String?, coverBitmap: Bitmap?) {}
			})
			updateRecordTime()
		} else if (state == STATE_RECORDING) {
			stopRecord()
		}
	}

	/**
	 * Does anything only while recording. If the recorder is still running, the button shows
	 * saving and waits for onRecordFinish to move it on. Otherwise it shows a toast and resets to
	 * normal at once. The recorder is told to stop in both cases.
	 */
	fun stopRecord(){
		if (state == STATE_RECORDING) {
			ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_homepage_record_cli").apply {
				putBusinessInfo("source", recordSource)
				putBusinessInfo("type",1)
			}.let {
				UbtTracker.getInstance().track(it)
			}
			if (mediaRecord?.isRecording() == true) {
				updateByState(STATE_SAVING)
			} else {
				GlobalScope.launch(Dispatchers.Main) {
					if (!ActivityUtils.isActivityDestroyed(context)) {
						Toast.makeText(
                            context.applicationContext,
                            "",
							Toast.LENGTH_SHORT
						).show()
					}
				}
				updateByState(STATE_NORMAL)
			}
			mediaRecord?.stopRecord(true, 0)
		}
	}

	/**
	 * The cast requires the widget's context to be an Activity. Granting the permission from the
	 * dialog does not start a recording; the next tap finds the permission held. The click event
	 * with type 1 is tracked only after the grant, and type 2 when the dialog's other action is
	 * chosen.
	 */
	private fun checkDCIMPermission() {
		if (AndPermission.hasPermissions(context, *storePermission)) {
			realDoRecordAction()
		} else {
			PetPermissionDialogs.showCameraServiceDialog(
				context as Activity,
                "",
                "\u4e3a\u60a8\u63d0\u4f9b\u4e0b\u8f7d\u56fe\u7247/\u89c6\u9891\u529f\u80fd\uff0c\u4fdd\u5b58\u5230\u672c\u5730",
				{
					checkPermission {
						ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_camera_auth_cli")
							.apply {
								putBusinessInfo("type", 1)
							}.let {
								UbtTracker.getInstance().track(it)
							}
					}
				},
                {
					ClickButtonEvent("miaowa", "miaowa_homepage", "miaowa_app_camera_auth_cli")
						.apply {
							putBusinessInfo("type", 2)
						}.let {
							UbtTracker.getInstance().track(it)
						}
                }
			)
		}
	}

	/**
	 * The rationale step continues the request straight away. A denial opens the hint dialog that
	 * leads to the app's settings page.
	 */
	private fun checkPermission(onPassed: () -> Unit) {
         AndPermission.with(context).runtime().permission(*storePermission).onGranted {
         	onPassed()
		}.onDenied {
             showBatterHintDialog(context)
		}.rationale {
			_, _, executor ->
			executor.execute()
		}.start()
	}
	/**
	 * The button dismisses the dialog and opens this app's details page in system settings. The
	 * new-task flag lets that start from a context that is not an Activity. The dialog can be
	 * closed with back or by touching outside.
	 */
	private fun showBatterHintDialog(context: Context?) {
		context ?: return
		val builder = HMUIDialogHelperV2.Builder01(context)
		builder.setTitle("")
		builder.setMessage("\u8bf7\u5728\u8bbe\u7f6e\u9875\u9762\uff0c\u6743\u9650\u7ba1\u7406\u6253\u5f00\u8bfb\u5199\u5b58\u50a8\u6743\u9650")

		val contentProvider = DialogContentProvider()
		contentProvider.apply {
			setText("")
			setType(0)
			setBackgroundResource(R.drawable.pet_batter_mock_live_bt_hint)
			setTextSize(18)
			setTextBold(true)
			setHeight(50)
			setEnabled(true)
			setTextColorRes(R.color.pet_live_batter_hint_dialog_bt_text_color)
			setOnClickListener {
				HMUIDialogHelper.dismissDialog(it)
				val intent = Intent()
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
				intent.data = Uri.fromParts("package", context.packageName, null);
				context.startActivity(intent)
			}
		}
		builder.addButton(contentProvider)
		builder.build().let {
			it.setCancelable(true)
			it.setCanceledOnTouchOutside(true)
			it.show()
		}

	}


	/**
	 * Holding the widget only through a weak reference means messages that arrive after the widget
	 * is collected are silently dropped.
	 */
	class MyHandler(looper: Looper) : Handler(looper) {
		var weakWidget : WeakReference<PetLiveRecordWidget>? = null

		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			// A time message calls updateRecordTime, which posts the next one, keeping the 500 ms
			// refresh going while recording.
			if (msg.what == MSG_UPDATE_RECORD_TIME) {
				weakWidget?.get()?.updateRecordTime()
			} else if (msg.what == MSG_UPDATE_RECORD_FINISH) {
				weakWidget?.get()?.updateByState(STATE_NORMAL)
			}
		}
	}


}
