package com.hello.pet.media.recorder;

import android.graphics.Bitmap;

/**
 * Told when a recording ends (its file, or null when it was dropped; the length before the tail
 * and the whole length, ms) and when its cover frame is ready.
 */
public interface IPetRecordCallback {
    void onRecordFinish(String recordId, String url, int beforeAppendTime, int recordTime);

    void onCoverImage(String recordId, Bitmap bitmap);
}
