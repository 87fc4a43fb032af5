/*
 * Binds one bottom tab from a TabItem. Each call first resets to the plain icon and title, then
 * shows at most one marketing look by showType: a cover picture or Lottie in place of the icon, a
 * red point, or a bubble. A look whose guid TabInfoCache already holds is skipped unless visible
 * is true. Clicks are split into single and double clicks through the nested OnClickListener.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hello.pet.R;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.helper.LottieUtils;
import com.cytavel.middleware.tablibrary.helper.TabInfoCache;
import com.cytavel.middleware.tablibrary.manager.selection.TabItem;

import kotlin.Unit;

/**
 * 底部Tab项：图标、标题，以及营销图（图片或Lottie）、红点、气泡。
 * TabItem 的字段按注册方的用法读取：index 为图标资源，height 为标题颜色（sortOrder 非0时为皮肤颜色），
 * width 为标题字号(sp)。content 为营销内容的guid：已展示过（TabInfoCache）的内容不再展示，除非 visible。
 */
public class TabItemView extends FrameLayout {
    private static final long DOUBLE_CLICK_TIME = 300;

    private final ImageView iconView;
    private final TabSafeLottieAnimationView lottieView;
    private final TextView titleView;
    private final View redPointView;
    private final TextView bubbleView;
    private long lastClickTime;

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tab_item_view, this);
        iconView = findViewById(R.id.iv_tab_icon);
        lottieView = findViewById(R.id.lav_tab_icon);
        titleView = findViewById(R.id.tv_tab_title);
        redPointView = findViewById(R.id.v_tab_red_point);
        bubbleView = findViewById(R.id.tv_tab_bubble);
    }

    public void setNewStyleData(TabItem item) {
        titleView.setText(item.getTitle());
        // A non-zero sortOrder replaces height as the colour, so a skin colour of exactly 0 falls
        // back to height.
        titleView.setTextColor(item.getSortOrder() != 0 ? item.getSortOrder() : item.getHeight());
        if (item.getWidth() > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getWidth());
        }
        // Clears any pending Glide load so that a late cover can't replace the resource set next.
        Glide.with(getContext()).clear(iconView);
        iconView.setImageResource(item.getIndex());
        iconView.setVisibility(VISIBLE);
        // Stops a Lottie left over from an earlier bind.
        lottieView.cancelAnimation();
        lottieView.setVisibility(GONE);

        // A null guid never counts as shown.
        boolean shown = item.getContent() != null && !Boolean.TRUE.equals(item.getVisible())
                && TabInfoCache.INSTANCE.containsGuid(getContext(), item.getContent());
        String showType = item.getShowType();
        if (!shown && ShowTypeEnum.PICTURE.name().equals(showType) && !TextUtils.isEmpty(item.getCoverUrl())) {
            // A "json" file type, in any letter case, means a Lottie animation; any other type
            // loads into the icon with Glide.
            if ("json".equalsIgnoreCase(item.getFileType())) {
                lottieView.setVisibility(VISIBLE);
                iconView.setVisibility(INVISIBLE);
                // A null priority is passed as 0.
                int count = item.getPriority() == null ? 0 : item.getPriority();
                // The passed callback hides the animation and shows the icon again.
                LottieUtils.loadUrlCache(lottieView, item.getCoverUrl(), () -> {
                    lottieView.setVisibility(GONE);
                    iconView.setVisibility(VISIBLE);
                    return Unit.INSTANCE;
                }, count, item.getOnClick());
            } else {
                Glide.with(getContext()).load(item.getCoverUrl()).into(iconView);
            }
        }
        // The red point and the bubble depend only on showType and shown; other types hide both.
        redPointView.setVisibility(!shown && ShowTypeEnum.RED_POINT.name().equals(showType) ? VISIBLE : GONE);
        boolean bubble = !shown && ShowTypeEnum.BUBBLE.name().equals(showType);
        bubbleView.setVisibility(bubble ? VISIBLE : GONE);
        if (bubble) {
            // 服务端配置的气泡文字在 url（content 为guid），角标数字在 content
            bubbleView.setText(TextUtils.isEmpty(item.getUrl()) ? item.getContent() : item.getUrl());
        }
    }

    /**
     * 首页滑动回到顶部时，图标弹跳一次
     */
    public void showInsideImageAnimation(boolean isReady) {
        if (isReady) {
            // Grows the icon by 20% over 150 ms, then back over another 150 ms; false does
            // nothing.
            iconView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(150)
                    .withEndAction(() -> iconView.animate().scaleX(1f).scaleY(1f).setDuration(150));
        }
    }

    /**
     * 300ms 内的第二次点击为双击
     */
    public void setOnClickListener(final OnClickListener listener) {
        // Overloads, rather than overrides, View.setOnClickListener, since it takes the nested
        // OnClickListener.
        super.setOnClickListener(v -> {
            long now = SystemClock.uptimeMillis();
            boolean doubleClick = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_TIME;
            // Resets after a double click, so three taps 200 ms and then 150 ms apart give a
            // click, a double click and a click.
            lastClickTime = doubleClick ? 0 : now;
            if (doubleClick) {
                listener.onDoubleClick(v);
            } else {
                listener.onClick(v);
            }
        });
    }

    public interface OnClickListener {
        void onClick(View v);

        void onDoubleClick(View v);
    }
}
