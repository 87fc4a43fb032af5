package com.cytavel.bundlelibrary.easycapture;

import android.content.Intent;

/**
 * Takes or picks a picture for a page; the picture comes back through the page's activity result.
 */
public interface EasyCaptureOrPick {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
