// Stand-in for the maker's scan SDK (camera scanning), which can't be had: told whether the camera permission is granted.
package com.cytavel.helloscan;

public interface ScanPermissionListener {
    void onPermissionGranted();

    void onPermissionDenied();
}
