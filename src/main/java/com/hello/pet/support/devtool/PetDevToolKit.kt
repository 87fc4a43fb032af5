/*
 * Shows a developer screen with one checkbox, persisted in KeyValueStore as the string "true" or
 * "false", and a button that starts an activity by the implicit action com.hello.pet.live. Most
 * lifecycle callbacks are wrapped in PageManger begin and end traces, one placed before and one
 * after the super call, so each traced span covers the framework work. LaunchManager marks are
 * added around create, restart, start, stop and resume.
 */
package com.hello.pet.support.devtool

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import androidx.appcompat.app.AppCompatActivity
import com.efs.sdk.launch.LaunchManager
import com.hello.pet.R
import com.hello.pet.support.cache.KeyValueStore
import com.umeng.pagesdk.PageManger

class PetDevToolKit : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this,"onCreate",true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_devtool_layout)
        // Any value other than the exact string "true", including the "false" default for an
        // absent key, leaves the box unchecked.
        findViewById<CheckBox>(R.id.enable_hello_live_player).isChecked = KeyValueStore.INSTANCE.get("enable_hello_live_player", "false") == "true"
        
        findViewById<CheckBox>(R.id.enable_hello_live_player).setOnClickListener{
            // Inside the click listener, isChecked already holds the state after the toggle, so
            // the stored value follows the click.
            if(findViewById<CheckBox>(R.id.enable_hello_live_player).isChecked){
                KeyValueStore.INSTANCE.put("enable_hello_live_player", "true")
            }else{
                KeyValueStore.INSTANCE.put("enable_hello_live_player", "false")
            }
        }
        val btn = findViewById<Button>(R.id.pet_dev_tool_btn)
        // findViewById returns null when the layout has no view with this id, so the listener is
        // set only when the button exists.
        if(btn != null){
            btn.setOnClickListener{
                // If no activity handles this action, startActivity throws
                // ActivityNotFoundException.
                startActivity(Intent("com.hello.pet.live"))
            }
        }
        PageManger.onTracePageEnd(this,"onCreate",true)
    }

    

    override fun onPause() {
        PageManger.onTracePageBegin(this,"onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this,"onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this,"onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this,"onResume",true)
        // Runs after the page span ends, and is the only LaunchManager call here that passes false
        // as the last argument.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this,"onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this,"onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }


}
