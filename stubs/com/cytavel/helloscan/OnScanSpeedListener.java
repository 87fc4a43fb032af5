// Stand-in for the maker's scan SDK (camera scanning), which can't be had: told when scanning starts and how long a code took (ms).
package com.cytavel.helloscan;

public interface OnScanSpeedListener {
    void onScanStarted();

    void onScanSpeed(long speed);
}
