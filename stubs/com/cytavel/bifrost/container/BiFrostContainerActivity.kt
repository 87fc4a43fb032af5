// Stand-in for the maker's BiFrost mini-program container (com.cytavel.bifrost), a host program that
// can't be had here: its page shows which mini-program (name and app id) and which of its pages the
// link asked for; no mini-program is loaded or run.
package com.cytavel.bifrost.container

import android.app.Activity
import android.os.Bundle
import android.widget.TextView

class BiFrostContainerActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val link = intent.data
        setContentView(TextView(this).apply {
            setPadding(48, 48, 48, 48)
            text = "${link?.getQueryParameter("name")} (${link?.getQueryParameter("appId")})\n${link?.getQueryParameter("page")}"
        })
    }
}
