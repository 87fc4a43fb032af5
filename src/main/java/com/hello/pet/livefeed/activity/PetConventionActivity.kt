package com.hello.pet.livefeed.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.hello.pet.livefeed.attribution.PetConventionRes
import com.hello.pet.livefeed.dialog.PetConventionDialog

/**
 * Hosts the convention sheet: shows the convention its extras give (title, subTitle, buttonText,
 * url); the sheet closes this page once the user has agreed.
 */
class PetConventionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val convention = PetConventionRes().apply {
            title = intent.getStringExtra("title")
            subTitle = intent.getStringExtra("subTitle")
            buttonText = intent.getStringExtra("buttonText")
            url = intent.getStringExtra("url")
        }
        PetConventionDialog(this, convention).showConventionDialog()
    }
}
