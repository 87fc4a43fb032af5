/*
 * Shows one preference switch and writes each change straight back to shared preferences, so the
 * stored value is the only state this screen keeps; nothing is sent anywhere else from here.
 */
package com.pet.virtual.main

import com.hello.pet.R
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.view.SwitchButton
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.publicbundle.storage.SharedPrefs

/**
 * The personalised-recommendation setting: one switch, on unless the user turned it off, kept in
 * the app's preferences ("pet_personal_recommend").
 */
class RecommendManagerActivity : BaseActivity() {

    override fun getContentView(): Int = R.layout.activity_recommend_manager

    override fun init() {
        super.init()
        findViewById<TopBar>(R.id.topBar)?.setOnLeftClickListener { finish() }
        val prefs = SharedPrefs.getInstance(this)
        val switch = findViewById<SwitchButton>(R.id.sb_personal_recommend)
        // The switch is set before its listener is attached, so the starting state (true when no
        // value is stored yet) is never written back just by opening the page.
        switch.setCheckedNoEvent(prefs.getBoolean(KEY, true))
        switch.setOnCheckedChangeListener { _, isChecked -> prefs.putBoolean(KEY, isChecked) }
    }

    companion object {
        const val KEY = "pet_personal_recommend"
    }
}
