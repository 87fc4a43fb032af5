// Stand-in for Tencent LiteAV's live player type (com.tencent.live2), a native SDK that can't run here.
package com.tencent.live2;

public abstract class V2TXLivePlayer {
    public abstract int startLivePlay(String url);

    public abstract int stopPlay();
}
