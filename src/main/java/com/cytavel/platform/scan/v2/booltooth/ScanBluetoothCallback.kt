package com.cytavel.platform.scan.v2.booltooth

/**
 * The scan page, as the Bluetooth scanner tells it: Bluetooth switched on or off, the tip shown.
 */
interface ScanBluetoothCallback {
    fun onBluetoothStateChanged(isOpen: Boolean)

    fun onBluetoothTipShown()
}
