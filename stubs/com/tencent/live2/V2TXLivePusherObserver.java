// Stand-in for Tencent LiteAV's pusher observer (com.tencent.live2), a native SDK that can't run
// here: every event is optional.
package com.tencent.live2;

import android.graphics.Bitmap;
import android.os.Bundle;

public abstract class V2TXLivePusherObserver {
    public void onError(int code, String msg, Bundle extraInfo) {
    }

    public void onWarning(int code, String msg, Bundle extraInfo) {
    }

    public void onPushStatusUpdate(V2TXLiveDef.V2TXLivePushStatus status, String msg, Bundle extraInfo) {
    }

    public void onStatisticsUpdate(V2TXLiveDef.V2TXLivePusherStatistics statistics) {
    }

    public void onSnapshotComplete(Bitmap image) {
    }
}
