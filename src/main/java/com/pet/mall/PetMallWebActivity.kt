/*
 * Hosts a YouzanFragment that shows a single web page. start packs origin, url and title as intent
 * extras, and onCreate copies only url and title into the fragment's arguments. Back presses go to
 * the fragment first, so the page history is walked back before the activity closes.
 */
package com.pet.mall

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.hello.pet.R

/**
 * A mall's own page (its authorisation or product page) in the store's page view.
 */
class PetMallWebActivity : AppCompatActivity() {

    companion object {

        @JvmStatic
        fun start(activity: Activity, origin: Int, url: String, title: String?) {
            activity.startActivity(Intent(activity, PetMallWebActivity::class.java).apply {
                putExtra("origin", origin)
                putExtra("url", url)
                putExtra("title", title)
            })
        }
    }

    private var fragment: YouzanFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cat_mall)
        // The fragment is kept in a field so that onBackPressed can reach it. Each onCreate builds
        // a new one and replaces whatever the placeholder held.
        fragment = YouzanFragment().apply {
            arguments = Bundle().apply {
                putString("url", intent.getStringExtra("url"))
                putString("title", intent.getStringExtra("title"))
            }
        }
        // commitAllowingStateLoss lets the transaction run even after state has been saved, though
        // it is then not restored.
        supportFragmentManager.beginTransaction().replace(R.id.mall_placeholder, fragment!!).commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        // The activity closes only once the fragment reports that it has no page left to step back
        // to.
        if (fragment?.onBackPressed() == true) return
        super.onBackPressed()
    }
}
