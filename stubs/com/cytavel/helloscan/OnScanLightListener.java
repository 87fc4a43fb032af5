// Stand-in for the maker's scan SDK (camera scanning), which can't be had: told when the torch goes on or off.
package com.cytavel.helloscan;

public interface OnScanLightListener {
    void onLightStateChanged(boolean on);
}
