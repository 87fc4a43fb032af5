// Stand-in for the maker's scan SDK (camera scanning), which can't be had: told that the camera failed with a code.
package com.cytavel.helloscan;

public interface OnScanErrorResult {
    void onScanError(int errorCode);
}
