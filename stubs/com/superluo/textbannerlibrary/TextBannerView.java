// Stand-in for the TextBannerView library (com.superluo:textbannerview), not served: words shown one at a time,
// turning to the next every few seconds while its animator runs.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class TextBannerView extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    private final ViewFlipper flipper;
    private final List<String> datas = new ArrayList<>();
    private ITextBannerItemClickListener listener;
    private boolean running;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!running || datas.size() < 2) return;
            flipper.showNext();
            postDelayed(this, INTERVAL_MS);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flipper = new ViewFlipper(context);
        addView(flipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The words to show, the first one first. */
    public void setDatas(List<String> words) {
        datas.clear();
        flipper.removeAllViews();
        if (words == null) return;
        for (int i = 0; i < words.size(); i++) {
            final String word = words.get(i);
            final int position = i;
            datas.add(word);
            TextView tv = new TextView(getContext());
            tv.setText(word);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setOnClickListener(v -> {
                if (listener != null) listener.onItemClick(word, position);
            });
            flipper.addView(tv);
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        this.listener = listener;
    }

    /** The flipper holding one view per word; its displayed child is the word shown. */
    public ViewFlipper fetchViewFlipper() {
        return flipper;
    }

    /** Turns to the next word every few seconds. */
    public void startViewAnimator() {
        if (running) return;
        running = true;
        postDelayed(next, INTERVAL_MS);
    }

    /** Stops turning; the word shown stays. */
    public void stopViewAnimator() {
        running = false;
        removeCallbacks(next);
    }

    /** Drops a pending turn, so a single word stays put. */
    public void waitViewAnimatorRunnable() {
        removeCallbacks(next);
    }
}
