// Stand-in for the IM kit's conversation title bar (io.rong.imkit.widget.TitleBar), not served:
// back, the avatar, title, member count, do-not-disturb mark and typing text, the right view and the
// group home and more buttons.
package io.rong.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView back;
    private final LinearLayout middle;
    private final AvatarView avatar;
    private final TextView title;
    private final TextView number;
    private final TextView disturb;
    private final TextView typing;
    private final TextView right;
    private final TextView chatHome;
    private final TextView chatMore;

    /**
     * This stub has only a Context constructor, unlike the kit's TitleBar, which also takes a
     * Context and AttributeSet so it can be inflated from an XML layout; this one can only be
     * built in code.
     */
    public TitleBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, 0, pad, 0);
        back = text(context, "‹", 22);
        addView(back, new LayoutParams(dp(32), dp(48)));
        middle = new LinearLayout(context);
        middle.setGravity(Gravity.CENTER_VERTICAL);
        avatar = new AvatarView(context);
        avatar.setVisibility(GONE);
        middle.addView(avatar, new LayoutParams(dp(28), dp(28)));
        title = text(context, "", 17);
        middle.addView(title);
        number = text(context, "", 17);
        number.setVisibility(GONE);
        middle.addView(number);
        disturb = text(context, "免打扰", 11);
        disturb.setVisibility(GONE);
        middle.addView(disturb);
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        typing = text(context, "", 15);
        typing.setVisibility(GONE);
        addView(typing, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        right = text(context, "", 15);
        addView(right);
        chatHome = text(context, "群主页", 14);
        addView(chatHome, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(48)));
        chatMore = text(context, "···", 18);
        addView(chatMore, new LayoutParams(dp(40), dp(48)));
    }

    private TextView text(Context context, String s, int sp) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(Color.parseColor("#222222"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        back.setOnClickListener(v -> listener.onBackClick());
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setTyping(int resId) {
        typing.setText(resId);
    }

    public void setAvatarVisible(boolean visible) {
        avatar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRightVisible(boolean visible) {
        right.setVisibility(visible ? VISIBLE : GONE);
    }

    public View getRightView() {
        return right;
    }

    public View getMiddleView() {
        return middle;
    }

    public TextView getTypingView() {
        return typing;
    }

    public TextView getNumberView() {
        return number;
    }

    public View getDisturbView() {
        return disturb;
    }

    public AvatarView getAvatarView() {
        return avatar;
    }

    public View getChatHome() {
        return chatHome;
    }

    public View getChatMore() {
        return chatMore;
    }

    public interface OnBackClickListener {
        void onBackClick();
    }
}
