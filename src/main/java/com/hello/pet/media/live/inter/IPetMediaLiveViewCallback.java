package com.hello.pet.media.live.inter;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Told when the render view's surface comes and goes.
 */
public interface IPetMediaLiveViewCallback {
    void onSurfaceReady(SurfaceHolder holder, SurfaceView surfaceView);

    void onSurfaceDestroy(SurfaceHolder holder);
}
