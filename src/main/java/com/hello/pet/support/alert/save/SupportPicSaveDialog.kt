/*
 * Shows a full-width dialog at the bottom of the screen that saves the bitmap given to its
 * constructor into the gallery as a JPEG. The save button checks storage permission first. If it
 * is missing, the dialog shows an explanation, then makes a runtime request and saves once
 * permission is granted. The outcome is shown in a toast, and only a successful save closes the
 * dialog. The transparent navigation bar set in onCreateView is released in onDestroy.
 */
package com.hello.pet.support.alert.save

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.utils.ActivityUtils
import com.hello.pet.support.utils.MediaUtils
import com.hello.pet.support.utils.PetPermissionDialogs
import com.yanzhenjie.permission.AndPermission

class SupportPicSaveDialog : DialogFragment {

    constructor() : super()

    /**
     * Only this constructor supplies the bitmap; with the no-argument one mBitmap stays null, so
     * saving takes the failure branch.
     */
    constructor(bitmap: Bitmap) : this() {
        mBitmap = bitmap
    }

    private var mBitmap: Bitmap? = null

    /**
     * hasPermissions below passes only if both of these are granted.
     */
    private val storePermission = arrayOf(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.DialogFragFullScreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.support_pic_save_dialog, container, false)

        val btnSave = view.findViewById<Button>(R.id.btn_save)
        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)
        btnSave?.setOnClickListener {
            // With both permissions already held, the image is saved at once without any dialog.
            if (AndPermission.hasPermissions(context, storePermission)) {
                saveBitmapToNative()
            } else if (!ActivityUtils.isStoragePermissionGranted(activity)) {
                activity?.let {
                    // The explanation appears only when both permission checks report missing
                    // access; its confirm callback starts the runtime request.
                    PetPermissionDialogs.showCameraServiceDialog(it, "", "为您提供下载图片/视频功能，保存到本地",
                            {
                                checkPermission {
                                    saveBitmapToNative()
                                }
                            },
                            {
                            }
                    )
                }
            }
        }
        btnCancel?.setOnClickListener { dismiss() }

        dialog?.window?.let { window ->

            window.attributes?.run {
                gravity = Gravity.BOTTOM
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = this
            }
        }

        //透明导航
        ImmersionBar
                .with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .init()
        return view
    }

    fun saveBitmapToNative() {
        val nowTime = System.currentTimeMillis()
        // For a time of 1234567890123 ms the file is named 1234567890123.jpg.
        val galFileName = "$nowTime.jpg"
        val uriPic = mBitmap?.let {
            MediaUtils.saveBitmapToGallery(it, requireContext(),
                    galFileName, "", 0) }
        // A null uri means there was no bitmap or the gallery save failed; the dialog stays open
        // so the user can try again.
        if (uriPic == null) {
            Toast.makeText(context,"",Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(context, "", Toast.LENGTH_LONG).show()
            dismiss()
        }
    }

    private fun checkPermission(granted: () -> Unit) {
        if (ActivityUtils.isStoragePermissionGranted(context)) {
            return
        }
        // When the request is granted it runs the save callback, and when it is denied it shows
        // the storage permission dialog.
        AndPermission.with(context)
                .runtime()
                .permission(storePermission)
                .onGranted {
                    granted()
                }
                .onDenied { PetPermissionDialogs.showStoragePermissionDialog(context) }
                .rationale { _, _, executor ->
                    executor.execute()
                }
                .start()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Cleanup errors are caught and printed so that destroying the dialog does not crash.
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
