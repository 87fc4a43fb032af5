package io.rong.imkit.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.widget.adapter.ChatPopupItemEntity;

/**
 * The chat's more menu: a list of items shown at a point of the screen; a tap on an item closes
 * the menu and tells its position.
 */
public class PetChatPopupDialog {
    private final Context context;
    private final PopupWindow window;
    private View anchorView;
    private List<ChatPopupItemEntity> items = new ArrayList<>();
    private PetListPopupWindowListener listener;

    public PetChatPopupDialog(Context context) {
        this.context = context;
        window = new PopupWindow(context);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setItemData(List<ChatPopupItemEntity> items) {
        this.items = items;
    }

    /** A modal menu takes the touches and closes on a touch outside it. */
    public void setModal(boolean modal) {
        window.setFocusable(modal);
        window.setOutsideTouchable(modal);
    }

    public void setOnItemClickListener(PetListPopupWindowListener listener) {
        this.listener = listener;
    }

    /** Shows the items at the point (screen coordinates). */
    public void show(Point point) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ChatPopupItemEntity item = items.get(i);
            TextView row = new TextView(context);
            row.setText(item.getText());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.parseColor("#222222"));
            row.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
            row.setCompoundDrawablePadding(pad / 2);
            row.setPadding(pad, pad, pad * 2, pad);
            final int position = i;
            row.setOnClickListener(v -> {
                window.dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            list.addView(row);
        }
        window.setContentView(list);
        window.showAtLocation(anchorView, Gravity.TOP | Gravity.START, point.x, point.y);
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    public void dismiss() {
        window.dismiss();
    }

    public interface PetListPopupWindowListener {
        void onItemClick(int position);
    }
}
