/*
 * Hosts the surface a live player draws into, and chooses the surface by player type: an inflated
 * SurfaceView for Hello, an OpenGL ES 3 GLSurfaceView for Pet, and a TXCloudVideoView otherwise.
 * initRenderView must run before getRenderView returns anything. For the SurfaceView path, this
 * class is the holder callback: it tracks readiness and forwards surface creation and destruction
 * to an IPetMediaLiveViewCallback, which may be set before or after the surface exists.
 */
package com.hello.pet.media.live.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hello.pet.R;
import com.hello.pet.media.PetMediaManager;
import com.hello.pet.media.live.PetMediaLivePlayerType;
import com.hello.pet.media.live.inter.IPetMediaLiveViewCallback;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class PetMediaLiveVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private View renderView;
    SurfaceView sv;
    GLSurfaceView glSurfaceView;

    private SurfaceHolder surfaceHolder;
    /**
     * True between surfaceCreated and surfaceDestroyed; setCallback reads it to replay a surface
     * that already exists.
     */
    private volatile Boolean isReady = false;
    private IPetMediaLiveViewCallback callback;

    public PetMediaLiveVideoView(Context context) {
        super(context);
    }

    public PetMediaLiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PetMediaLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PetMediaLiveVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each branch checks its own field, so repeating a type adds nothing, but calls with different
     * types can add surfaces side by side.
     */
    public void initRenderView(Context context, PetMediaLivePlayerType playerType){
        if (playerType == PetMediaLivePlayerType.Hello){

            if (sv == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                // With attachToRoot set, the returned view is this FrameLayout, so the ids are
                // looked up among its children.
                View view = inflater.inflate(R.layout.hello_render_view, this, true);

                sv = view.findViewById(R.id.hello_render_surface);
                SurfaceHolder holder = sv.getHolder();
                holder.addCallback(this);
                holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                sv.setVisibility(View.VISIBLE);

                View tip = view.findViewById(R.id.hello_player_prompt);
                // The prompt is shown only when PetMediaManager reports isInLivePlayerWhiteList as
                // true.
                if (tip != null && PetMediaManager.INSTANCE.isInLivePlayerWhiteList()){
                    tip.setVisibility(View.VISIBLE);
                }
            }
        }else if (playerType == PetMediaLivePlayerType.Pet) {
            if (glSurfaceView == null) {
                glSurfaceView = new GLSurfaceView(context);
                // This and the config chooser below must be set before setRenderer, which
                // setGlSurfaceRender calls later.
                glSurfaceView.setEGLContextClientVersion(3);
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(glSurfaceView, params);
                // Uses 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
                // stencil; together with the translucent format, the surface keeps alpha.
                glSurfaceView.setEGLConfigChooser(8,8,8,8,16,0);
                glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);

                if (PetMediaManager.INSTANCE.isInLivePlayerWhiteList()) {
                    View view = LayoutInflater.from(context).inflate(R.layout.hello_render_view, this, true);

                    View tip = view.findViewById(R.id.hello_player_prompt);
                    tip.setVisibility(View.VISIBLE);

                    TextView textView = view.findViewById(R.id.hello_player_prompt_text);
                    textView.setText("街猫自研Plus");
                }
            }
        }else {
            if (renderView != null)
                return;

            TXCloudVideoView videoView = new TXCloudVideoView(context);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(videoView, params);
            renderView = videoView;
        }
    }

    public void removeGlSurfaceView(){
        if (glSurfaceView != null){
            removeView(glSurfaceView);
            // Clearing the field lets a later Pet initRenderView create a fresh GLSurfaceView.
            glSurfaceView = null;
        }
    }

    public boolean hasGlSurfaceViewCreated(){
        return glSurfaceView != null;
    }

    public void setGlSurfaceRender(GLSurfaceView.Renderer renderer){
        // GLSurfaceView accepts setRenderer only once; an exception from a repeat call is caught
        // and dropped, so the first renderer stays.
        try {
            if (glSurfaceView != null)
                glSurfaceView.setRenderer(renderer);
        } catch (Exception e){

        }
    }

    public View getRenderView(){
        // Precedence is the SurfaceView, then the GLSurfaceView, then the Tencent view; the result
        // is null if none was created.
        if (sv != null)
            return sv;

        if (glSurfaceView != null)
            return glSurfaceView;

        return renderView;
    }

    public void onResume(){
        // Lifecycle calls reach only the TXCloudVideoView; the SurfaceView and GLSurfaceView paths
        // get nothing here.
        if (renderView instanceof TXCloudVideoView){
            ((TXCloudVideoView) renderView).onResume();
        }
    }

    public void onPause(){
        if (renderView instanceof TXCloudVideoView){
            ((TXCloudVideoView) renderView).onPause();
        }
    }

    public void onDestroy(){
        if (renderView instanceof TXCloudVideoView){
            ((TXCloudVideoView) renderView).onDestroy();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.d("live", "surfaceCreated = " + surfaceHolder.getSurface() + "");
        this.surfaceHolder = surfaceHolder;
        this.isReady = true;
        if (callback != null) {
            // setCallback replays this notification if the callback is set after the surface
            // already exists.
            callback.onSurfaceReady(surfaceHolder, sv);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d("live", "surfaceChanged = " + surfaceHolder.getSurface() + "");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("live", "surfaceDestroyed = " + surfaceHolder.getSurface() + "");
        // Cleared before notifying, so a later setCallback does not replay a destroyed surface
        // even though surfaceHolder is still set.
        this.isReady = false;
        if (callback != null) {
            callback.onSurfaceDestroy(surfaceHolder);
        }
    }

    public void setCallback(IPetMediaLiveViewCallback callback) {
        this.callback = callback;

        // A surface created before the callback was set is reported right away
        if (callback != null && isReady && surfaceHolder != null) {
            callback.onSurfaceReady(surfaceHolder, sv);
        }
    }
}
