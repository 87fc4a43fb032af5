// Stand-in for the maker's scan SDK (camera scanning), which can't be had: told the text of a code read.
package com.cytavel.helloscan;

public interface OnScanSuccessResult {
    void onScanSuccess(String result);
}
