// Stand-in for libpag's PAGImageView (org.libpag), a native animation view that can't run here:
// no file can be decoded, so loads report no file and play shows nothing.
package org.libpag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PAGImageView extends View {
    private final List<PAGImageViewListener> listeners = new ArrayList<>();
    private int repeatCount = 1;
    private int currentFrame = 0;

    public interface PAGImageViewListener {
        void onAnimationStart(PAGImageView view);

        void onAnimationEnd(PAGImageView view);

        void onAnimationCancel(PAGImageView view);

        void onAnimationRepeat(PAGImageView view);

        void onAnimationUpdate(PAGImageView view);
    }

    public PAGImageView(Context context) {
        super(context);
    }

    public PAGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the file at path off the caller's thread; the listener hears null (no decoder here). */
    public void setPathAsync(String path, PAGFile.LoadListener listener) {
        post(() -> listener.onLoad(null));
    }

    public void setCurrentFrame(int frame) {
        currentFrame = frame;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public void addListener(PAGImageViewListener listener) {
        listeners.add(listener);
    }

    public void removeListener(PAGImageViewListener listener) {
        listeners.remove(listener);
    }

    /** Nothing plays here. */
    public boolean isPlaying() {
        return false;
    }

    /** With no file loaded there is nothing to play. */
    public void play() {
    }

    private int scaleMode = 2;
    private PAGFile composition;

    public void setComposition(PAGFile file) {
        composition = file;
    }

    public int getScaleMode() {
        return scaleMode;
    }

    public void setScaleMode(int mode) {
        scaleMode = mode;
    }

    /** Nothing plays, so nothing pauses. */
    public void pause() {
    }
}
