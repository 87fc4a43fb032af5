// Stand-in for the maker's code-decoding library (codes in pictures), which can't be had: holds a ZXing reader for the
// page until released.
package com.cytavel.scancode.decoding;

import android.app.Activity;

import com.google.zxing.MultiFormatReader;

public class ScanDecodeHelper {

    private MultiFormatReader reader;

    public ScanDecodeHelper(Activity activity) {
        reader = new MultiFormatReader();
    }

    public void release() {
        if (reader != null) {
            reader.reset();
            reader = null;
        }
    }
}
