// Stand-in for Tencent LiteAV's live pusher type (com.tencent.live2), a native SDK (camera, encoder
// and RTMP/RTC push) that can't run here.
package com.tencent.live2;

import android.view.View;

import com.tencent.liteav.beauty.TXBeautyManager;

public abstract class V2TXLivePusher {
    public abstract void setObserver(V2TXLivePusherObserver observer);

    public abstract int setRenderView(View view);

    public abstract int startCamera(boolean frontCamera);

    public abstract int stopCamera();

    public abstract int startMicrophone();

    public abstract int stopMicrophone();

    public abstract int startPush(String url);

    public abstract int stopPush();

    public abstract int isPushing();

    public abstract int snapshot();

    public abstract TXBeautyManager getBeautyManager();

    public abstract int setMixTranscodingConfig(V2TXLiveDef.V2TXLiveTranscodingConfig config);

    public abstract void release();
}
