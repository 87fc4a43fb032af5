/*
 * Builds the level-up dialog on demand. The constructor keeps the level list, a listener may be
 * set at any time before a tap, and showDialog inflates the layout, adds one item view per level
 * in list order, wires both tap handlers and shows the dialog. Each handler dismisses first and
 * then calls the listener only if one is set.
 */
package com.pet.virtual.main.petgrade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hello.pet.R;
import com.hello.pet.livefeed.dataservice.model.Levels;

import java.util.List;

/**
 * The level-up dialog: one {@link PetGradeViewItem} per level reached, and a button under them
 * that closes it. msgType 1 is the cat garden's style.
 */
public class PetGradeDialog extends Dialog {

    /** Told when the bottom button (onClick) or the close mark (onGgClick) is tapped. */
    public interface OnBottomBtnClick {
        void onClick(View view);

        void onGgClick(View view);
    }

    /**
     * Stored as given, not copied; an empty list shows only the button and the close mark, while a
     * null list throws in showDialog's loop.
     */
    private final List<Levels> levels;
    private OnBottomBtnClick listener;

    public PetGradeDialog(@NonNull Context context, List<Levels> levels) {
        super(context);
        this.levels = levels;
    }

    public void setOnBottomBtnClickListener(OnBottomBtnClick listener) {
        this.listener = listener;
    }

    /**
     * Each call inflates a new layout and sets it as content, so a second call rebuilds the item
     * views instead of adding to the old ones. msgType is only passed on to each item view.
     */
    public void showDialog(int msgType) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.pet_grade_dialog_layout, null);
        LinearLayout items = root.findViewById(R.id.ll_grade_items);
        for (Levels level : levels) {
            items.addView(new PetGradeViewItem(getContext(), level, msgType));
        }
        TextView button = root.findViewById(R.id.tv_grade_button);
        // Dismisses before calling the listener, so the dialog is already closing when onClick
        // runs, and taps with no listener still close it.
        button.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        root.findViewById(R.id.iv_grade_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onGgClick(v);
            }
        });
        setContentView(root);
        // Clears the window's default background so only the inflated layout is drawn; the null
        // check skips this when no window exists.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        show();
    }
}
