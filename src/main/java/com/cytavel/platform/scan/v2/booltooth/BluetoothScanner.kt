package com.cytavel.platform.scan.v2.booltooth

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.hello.pet.R

/**
 * The scan page's Bluetooth helper: shows the tip that bikes nearby can also be opened by Bluetooth
 * in the page's anchor, and tells the page when Bluetooth is switched on or off while it is connected
 * to the system's Bluetooth state.
 */
class BluetoothScanner(private val application: Application) {

    private var callback: ScanBluetoothCallback? = null
    private var registered = false

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
            callback?.onBluetoothStateChanged(state == BluetoothAdapter.STATE_ON)
        }
    }

    fun startScan(activity: Activity, floatContainer: View, tip: String, callback: ScanBluetoothCallback?) {
        this.callback = callback
        connect(activity)
        if (floatContainer is ViewGroup) {
            val tipView = TextView(activity)
            tipView.text = tip.ifEmpty { activity.getString(R.string.scan_bluetooth_tip) }
            floatContainer.removeAllViews()
            floatContainer.addView(tipView)
            floatContainer.visibility = View.VISIBLE
        }
        callback?.onBluetoothTipShown()
    }

    /** Listens to Bluetooth being switched on or off. */
    fun connect(activity: Activity) {
        if (registered) return
        application.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        registered = true
    }

    fun disconnect() {
        if (!registered) return
        application.unregisterReceiver(stateReceiver)
        registered = false
    }

    /** The answer of the system's "switch Bluetooth on" request. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_ENABLE_BLUETOOTH) {
            callback?.onBluetoothStateChanged(resultCode == Activity.RESULT_OK)
        }
    }

    companion object {
        const val REQUEST_ENABLE_BLUETOOTH = 0x1B7
    }
}
