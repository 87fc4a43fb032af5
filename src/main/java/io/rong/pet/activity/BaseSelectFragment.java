/*
 * Builds a contact picker's view entirely in code: a full-size RecyclerView, a vertical bar of
 * letter entries at the right edge, and a centred overlay that shows the tapped letter for half a
 * second. Subclasses fill the list in initView, which runs once these views exist.
 */
package io.rong.pet.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A contact list to pick from: the list, the letter bar at its side (a tap on a letter jumps to
 * it) and the letter shown big while jumping.
 */
public class BaseSelectFragment extends Fragment {
    /**
     * Index 0 is handled separately in onCreateView; every other character becomes one side-bar
     * entry, top to bottom, in this order.
     */
    private static final String LETTERS = "群ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    protected String mGroupId;
    protected RecyclerView recyclerView;
    protected LinearLayout sideBar;
    protected TextView textView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // Children are added as list, bar, then overlay; FrameLayout draws later children on top,
        // so the overlay covers both the list and the bar.
        FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        root.addView(recyclerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sideBar = new LinearLayout(context);
        sideBar.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < LETTERS.length(); i++) {
            // The first entry shows 群 but reports 群主 when tapped; every other entry shows and
            // reports its own character.
            String letter = i == 0 ? "群主" : String.valueOf(LETTERS.charAt(i));
            TextView item = new TextView(context);
            item.setText(i == 0 ? "群" : letter);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            item.setTextColor(Color.parseColor("#666666"));
            item.setGravity(Gravity.CENTER);
            // Each lambda captures its own loop-local letter, so a tap reports that entry's value.
            item.setOnClickListener(v -> onTouchingLetterChanged(letter));
            sideBar.addView(item);
        }
        root.addView(sideBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(Color.parseColor("#99000000"));
        textView.setGravity(Gravity.CENTER);
        // Hidden until the first tap.
        textView.setVisibility(View.GONE);
        // The overlay is 72 dp square, converted to pixels and truncated: at density 2.75 this
        // gives 198 px.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        root.addView(textView, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has filled recyclerView, sideBar and textView, so subclasses can
        // use them here.
        initView(view, savedInstanceState);
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    /** Shows the letter jumped to for a moment. */
    public void onTouchingLetterChanged(String letter) {
        textView.setText(letter);
        textView.setVisibility(View.VISIBLE);
        // Removing any pending hide before posting a new one restarts the 500 ms timer: taps at 0
        // and 300 ms hide the overlay at 800 ms, not at 500.
        textView.removeCallbacks(hideLetter);
        textView.postDelayed(hideLetter, 500);
    }

    /**
     * A field initializer, so it is set before any method runs even though it is declared last; it
     * reads textView when it runs, not when it is created.
     */
    private final Runnable hideLetter = () -> textView.setVisibility(View.GONE);
}
