/*
 * Fetches an image captcha for the user id held in shared preferences, shows it in a reusable
 * centered dialog, and sends the typed code for checking. show stores the listener and calls
 * requestData. requestData passes its response on the UI thread through onVerificationResult to
 * showVerificationDialog, which inflates and wires the dialog only the first time, then updates
 * the bitmap and shows the dialog if it is hidden. The confirm button calls sureVerify, which
 * posts the code and hands the answer to handleProofResult; that method dismisses the dialog and
 * calls the listener only on a passing status. Both network calls run in GlobalScope and switch
 * back with ThreadUtils.runOnUiThread before touching views or toasts.
 */
package com.hello.pet.livefeed.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.hello.pet.R
import com.hello.pet.livefeed.model.PetLiveClient
import com.hello.pet.livefeed.model.api.ImageProofRequest
import com.hello.pet.livefeed.model.api.ImageProofRes
import com.hello.pet.livefeed.model.api.ImageVerificationRequest
import com.hello.pet.livefeed.model.api.ImageVerificationRes
import com.cytavel.magiccube.utils.ThreadUtils
import com.hello.pet.support.utils.ActivityUtils
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * show and showVerificationDialog cast context to Activity, so callers are expected to pass an
 * Activity.
 */
class PetVerificationDialogManager(private val context: Context) {

    /**
     * Created on the first successful fetch and then kept, so refreshes reuse this dialog and the
     * view references below.
     */
    private var dialog: PetCenterDialog? = null
    private var verificationImage: ImageView? = null
    private var verificationEdit: EditText? = null
    private var cancelImage: ImageView? = null
    private var sureButton: TextView? = null
    private var refreshImage: ImageView? = null


    fun getContext(): Context {
        return context
    }

    /**
     * 展示验证码弹窗
     */
    fun show(listener: OnActionListener) {
        // When the activity is finishing or destroyed nothing is fetched, and the previous
        // listener is not replaced.
        if ((context as Activity?)?.isFinishing == false && !context.isDestroyed) {
            this.actionListener = listener
            requestData()
        }
    }

    private var actionListener: OnActionListener? = null


    private fun requestData() {
        GlobalScope.launch {
                val request = ImageVerificationRequest()
                // If the preferences store or the key is missing, an empty user id is sent.
                request.userId = SharedPrefs.getInstance(context,"sp_miaowa_shareinfo")?.getString("key_miaowa_id") ?:"";
                val call = PetLiveClient.fetchPetLiveService()
                    .getImageVerification(request)
                val response = call.awaitHiResponse()
            // The result is handed to the main thread here because it leads to view and toast
            // work.
            ThreadUtils.runOnUiThread {
                // A null or failed response shows the server message instead, and only while the
                // activity is not finished.
                if (response?.isSuccess == true) {
                    onVerificationResult(response.data)
                } else {
                    if (!ActivityUtils.isActivityFinished(context)) {
                        Toast.makeText(
                            context.applicationContext, response?.msg, Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    private fun showVerificationDialog(data: ImageVerificationRes?) {
        if ((context as Activity?)?.isFinishing == false && !context.isDestroyed) {
            // Inflation and click wiring happen only once; later calls, such as from the refresh
            // button, skip straight to updating the image.
            if (dialog == null) {
                val view =
                    LayoutInflater.from(context).inflate(R.layout.pet_feed_verification_code, null)
                dialog = PetCenterDialog(context, R.style.petCenterDialog)
                dialog?.setContentView(view)
                val dialogWindow = dialog?.window!!
                // A dim amount of 0 leaves the screen behind the dialog undimmed.
                dialogWindow.setDimAmount(0f)
                sureButton = view.findViewById(R.id.sureBtn)
                refreshImage = view.findViewById(R.id.refreshImg)
                cancelImage = view.findViewById(R.id.cancelImg)
                verificationEdit = view.findViewById(R.id.verificationEdit)
                verificationImage = view.findViewById(R.id.verificationImg)
                cancelImage?.clickWithTrigger {
                    dialog?.dismiss()
                }
                sureButton?.clickWithTrigger {
                    // Empty or whitespace-only input shows a prompt toast and sends no request.
                    if (verificationEdit?.text?.toString()?.trim()?.isEmpty() == true) {
                        Toast.makeText( context.applicationContext, "请输入图片验证码",   Toast.LENGTH_LONG).show()
                    } else {
                   sureVerify()
                    }
                }
                refreshImage?.clickWithTrigger {
                    requestData()
                }
            }
            // 解码base64验证码
            val bitmap = decodeImage(data?.imageToBase64)
            // If decoding fails, the previously shown image stays in place.
            if (bitmap != null) {
                verificationImage?.setImageBitmap(bitmap)
            }
            if (dialog?.isShowing == false) {
                dialog?.show()
            }
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun decodeImage(base64Image: String?): Bitmap? {
        return try {
            // Keeps only the segment after the first comma, so "data:image/png;base64,XYZ" yields
            // "XYZ"; input with no comma makes get(1) throw, and that or any decode error returns
            // null.
            val split = base64Image?.split(",")?.get(1)
            val decodedBytes = Base64.decode(split, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            null
        }
    }

    private fun onVerificationResult(data: ImageVerificationRes?) {
        showVerificationDialog(data)
    }


    /**
     * 验证
     */
    private fun sureVerify() {

        GlobalScope.launch {
            val request = ImageProofRequest()
            val userId = SharedPrefs.getInstance(context,"sp_miaowa_shareinfo")?.getString("key_miaowa_id")?:""
            request.userId =userId
            // The code is read from the field when the request is built and is trimmed; a null
            // field sends an empty string.
            request.imageCode = verificationEdit?.text?.toString()?.trim() ?:""
            val call = PetLiveClient.fetchPetLiveService()
                    .directImageProof(request)

            val response = call.awaitHiResponse()
            ThreadUtils.runOnUiThread {
                if (response?.isSuccess == true) {
                   handleProofResult(response.data)
                } else {
                    if (!ActivityUtils.isActivityFinished(context)) {
                        Toast.makeText(
                            context.applicationContext,
                            response?.msg,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    private fun handleProofResult(data: ImageProofRes?) {
        // Only a verifyStatus of "1" counts as passed; any other value, including null data, shows
        // the error toast and leaves the dialog open for another try.
        if(data?.verifyStatus == "1") {
            dismissDialog()
            // The listener receives the status string itself.
            actionListener?.onAction(data.verifyStatus?:"")
        }else{
            if (!ActivityUtils.isActivityFinished(context)) {
                Toast.makeText(
                    context.applicationContext,
                    "验证码输入错误",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    interface OnActionListener {
        fun onAction(action: String)
    }

    fun setActionListener(listener: OnActionListener?) {
        this.actionListener = listener
    }

    fun getActionListener(): OnActionListener? {
        return actionListener
    }

    /**
     * Has the same effect as setActionListener.
     */
    fun assignActionListener(listener: OnActionListener?) {
        this.actionListener = listener
    }

}
