/*
 * Hosts a dialog layout in a full activity; the theme is applied before super.onCreate so the
 * window is created with it.
 */
package com.cytavel.popup.dialog.activityDialog

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.hello.pet.R

class DialogContainerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.DialogContainerActivity)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_container)
        initViews()
    }

    private fun initViews() {

    }
}
