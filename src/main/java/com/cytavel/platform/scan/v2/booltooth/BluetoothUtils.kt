package com.cytavel.platform.scan.v2.booltooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

/**
 * The phone's Bluetooth: whether it is there and switched on, and whether a device is connected.
 */
object BluetoothUtils {

    @JvmStatic
    fun isAvailable(context: Context): Boolean = adapter(context)?.isEnabled == true

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        val adapter = adapter(context) ?: return false
        return try {
            intArrayOf(BluetoothProfile.HEADSET, BluetoothProfile.A2DP).any {
                adapter.getProfileConnectionState(it) == BluetoothProfile.STATE_CONNECTED
            }
        } catch (e: SecurityException) {
            // without the connect permission nothing is known to be connected
            false
        }
    }

    private fun adapter(context: Context): BluetoothAdapter? =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
}
