/*
 * Inflates the captcha layout and routes its events to a single OnCaptchaImageListener. A full
 * entry goes to onInputFinish, and the two buttons go to onCaptchaRefresh and onCaptchaClose. The
 * caller feeds pictures in through onCaptchaImage, resets the box with onCaptchaClear, and moves
 * the keyboard with active and inactive, none of which need the listener to be set.
 */
package com.cytavel.userbundle.business.login.view

import android.content.Context
import android.graphics.BitmapFactory
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.cytavel.swipecaptchaimpl.utils.SwipeCaptchaUtils
import com.cytavel.user.service.services.views.presenter.IImageCaptchaLoginViewPresenter
import com.hello.pet.R

/**
 * An image captcha: its picture (Base64 from the server), the box its text is typed in, and
 * buttons for a new picture and for closing. The text is handed on once all of it is typed.
 */
class ImageCaptchaLoginView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var listener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener? = null
    private val imageView: ImageView
    private val inputView: EditText

    init {
        LayoutInflater.from(context).inflate(R.layout.user_view_image_captcha, this, true)
        imageView = findViewById(R.id.captcha_image_iv)
        inputView = findViewById(R.id.captcha_input_et)
        // The length filter stops typing or pasting from going past four characters, so reaching
        // exactly four is the only way the entry ends.
        inputView.filters = arrayOf(InputFilter.LengthFilter(CAPTCHA_LENGTH))
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // This fires on every edit that leaves exactly four characters, so replacing one
                // character of a full entry reports the new text again. Clearing the box to empty
                // never reports.
                if (s != null && s.length == CAPTCHA_LENGTH) {
                    listener?.onInputFinish(s.toString())
                }
            }
        })
        // Taps before a listener is set, or after it has been set to null, do nothing.
        findViewById<ImageView>(R.id.captcha_refresh_iv).setOnClickListener { listener?.onCaptchaRefresh() }
        findViewById<ImageView>(R.id.captcha_close_iv).setOnClickListener { listener?.onCaptchaClose() }
    }

    fun setOnCaptchaImageListener(listener: IImageCaptchaLoginViewPresenter.OnCaptchaImageListener?) {
        this.listener = listener
    }

    /** Shows the picture of the Base64 image. */
    fun onCaptchaImage(imageCaptcha: String?) {
        // A null image is passed on as empty text. When the conversion gives null, the method
        // returns and the old picture stays.
        val bytes = SwipeCaptchaUtils.convertBase64(imageCaptcha.orEmpty()) ?: return
        // BitmapFactory returns null for bytes it can't decode, and setting a null bitmap leaves
        // the view empty.
        imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
    }

    fun onCaptchaClear() {
        inputView.setText("")
    }

    /** Focuses the box and brings the keyboard up. */
    fun active() {
        inputView.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(inputView, 0)
    }

    fun inactive() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(inputView.windowToken, 0)
    }

    companion object {
        private const val CAPTCHA_LENGTH = 4
    }
}
