/*
 * Builds and runs a bottom tab bar from the registers held by TabRegisterManager. On construction
 * it takes a prebuilt container view from the startup preview manager, or inflates one, and keeps
 * references to the tab row, the home-page wrapper, the skin background views and the split line.
 * initViewUI runs at most once: it creates one TabItemView per register, applies cached tab info
 * and the skin, and installs the refresh, home-scroll and click listeners. Clicks and programmatic
 * selection go through initCheckItemView, which notifies change listeners, refreshes the tab cache
 * and restyles the old and new items. currRegister and currItemView hold the selection that all
 * these methods share.
 */
package com.cytavel.middleware.tablibrary.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hello.pet.R;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.middleware.tablibrary.helper.LottieUtils;
import com.cytavel.middleware.tablibrary.helper.TabInfoCache;
import com.cytavel.middleware.tablibrary.helper.TabRegistrar;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.manager.selection.TabItem;
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector;
import com.cytavel.middleware.tablibrary.manager.TabRegisterManager;
import com.cytavel.middleware.tablibrary.register.AbstractTabRegister;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;
import com.cytavel.middleware.tablibrary.state.TabClickState;
import com.cytavel.startup.launcher.HBPreViewManager;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * 注册的Tab项目View
 */
public class RegisterTabView extends LinearLayout {
    /**
     * One item view per register, in register order. It stays null until initViewUI finds at least
     * one register, and array positions are the "real" indices resolved by TabRegisterManager.
     */
    private TabItemView[] tagViews;
    private LinearLayout register_tab_llt;
    private DispatchLinearLayout ll_home_page;
    /**
     * The selected register and its item view. They are first set when the tab at position 0 is
     * bound in setRegisterData, and after that only when initCheckItemView completes a switch.
     */
    private ITabRegister currRegister;
    private TabItemView currItemView;

    // 用于防止多次初始化View
    private boolean hasRegisterTab = false;


    public RegisterTabView(Context context) {
        this(context, null);
    }

    public RegisterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView iv_tab_img_bg;
    private TabSafeLottieAnimationView iv_tab_lottie_bg;
    private View split_line;

    public RegisterTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Looks up the tab row, home wrapper, skin views and split line once, so later methods can use
     * the fields without searching the layout again.
     */
    private void init() {
        try {
            // A view preloaded under "tabViewParent" is reused if present. Otherwise the layout is
            // inflated without a parent, so addView can attach it with match-parent size.
            View view = HBPreViewManager.getInstance().getView("tabViewParent");
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, null);
            }
            addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (view != null) {
                register_tab_llt = view.findViewById(R.id.register_tab_llt);
                ll_home_page = view.findViewById(R.id.ll_home_page);

                iv_tab_img_bg = view.findViewById(R.id.iv_tab_img_bg);
                iv_tab_lottie_bg = view.findViewById(R.id.iv_tab_lottie_bg);
                split_line = view.findViewById(R.id.split_line);
            }
        } catch (Exception e) {

            // If the first path throws, the layout is inflated straight into this view and the
            // same views are looked up from it.
            LayoutInflater.from(getContext()).inflate(R.layout.activity_register_tab, this);
            register_tab_llt = findViewById(R.id.register_tab_llt);
            ll_home_page = findViewById(R.id.ll_home_page);
            iv_tab_img_bg = findViewById(R.id.iv_tab_img_bg);
            iv_tab_lottie_bg = findViewById(R.id.iv_tab_lottie_bg);
            split_line = findViewById(R.id.split_line);

        }
        // Turning off clipping lets the item views draw outside the bounds of the tab row.
        if (register_tab_llt != null) {
            register_tab_llt.setClipChildren(false);
        }
    }

    public boolean isHasRegisterTab() {
        return hasRegisterTab;
    }

    public void initViewUI() {
        // The flag is set before the registers are checked, so a second call returns at once even
        // if the first found no registers.
        if (hasRegisterTab) {
            return;
        }
        hasRegisterTab = true;
        final List<ITabRegister> rDatas = TabRegisterManager.getInstance().getRegisters();
        if (rDatas != null && !rDatas.isEmpty()) {
            // 决定是否展示Tab
            tagViews = new TabItemView[rDatas.size()];

            // With one register, its item is created and bound as selected, but the row is hidden.
            // The cache, skin and refresh listener are never set up on this path.
            if (rDatas.size() == 1) {

                initRegisterInfo(rDatas.get(0), 0);
                register_tab_llt.setVisibility(View.GONE);
                return;
            }
            register_tab_llt.setVisibility(View.VISIBLE);

            /**
             * 读取缓存
             */

            TabInfoEntity tabInfoEntity = TabInfoCache.INSTANCE.getTabInfo(getContext());
            // The cached tab info is dispatched and the skin applied before any item view is
            // created and bound.
            if (tabInfoEntity != null) {
                TabRegistrar.dispatchTabInfo(tabInfoEntity);
                setTabSkinBg();
            }

            int registerIndex = 0;
            for (ITabRegister rData : rDatas) {
                initRegisterInfo(rData, registerIndex);
                registerIndex++;
            }

            // The listener holds on to rDatas. On each refresh it dispatches the new info,
            // reapplies the skin and rebinds every tab. Exceptions are printed and swallowed, so a
            // failed refresh leaves the bar as it was.
            TabRegisterManager.getInstance().setRefreshListener(new OnTabViewRefreshListener() {
                @Override
                public void onTabViewRefresh(TabInfoEntity TabInfoEntity) {
                    try {
                        TabRegistrar.dispatchTabInfo(TabInfoEntity);

                        setTabSkinBg();

                        int refreshRegisterIndex = 0;
                        for (ITabRegister rData : rDatas) {

                            // The config flag is read once per register. When it is true, styles
                            // follow the current selection. When it is false, setRegisterData runs
                            // again, which reselects position 0 and resets currRegister to the
                            // first register.
                            if (refreshTabAB()) {
                                refreshRegisterData(rData, refreshRegisterIndex);
                            } else {
                                setRegisterData(rData, refreshRegisterIndex);
                            }

                            refreshRegisterIndex++;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads the boolean "is_tab_need_refresh" from the "Platform" module config, passing true as
     * the default value.
     */
    private Boolean refreshTabAB() {
        return ConfigCenterManager.getInstance()
                .getModuleConfig("Platform")
                .getValue("is_tab_need_refresh", true);
    }

    /**
     * 设置皮肤，如果没有则使用默认样式
     */
    private void setTabSkinBg() {
        // A skin is used only when both the skin data and its picture URL are non-null. The row
        // turns transparent and the split line is hidden, so the skin view shows through.
        TabSkinData tabSkinData = TabRegisterManager.getInstance().getSkinData();
        if (tabSkinData != null && tabSkinData.getPicUrl() != null) {
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_transparent));
            split_line.setVisibility(GONE);
            // The "json" suffix is compared without case. It selects the Lottie path; any other
            // suffix, including null, goes to the Glide image path.
            if ("json".equalsIgnoreCase(tabSkinData.getSuffix())) {
                //  设置动画
                iv_tab_lottie_bg.setVisibility(VISIBLE);
                iv_tab_img_bg.setVisibility(GONE);

                iv_tab_lottie_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Any running animation is stopped before the new skin animation is loaded into
                // the same view.
                iv_tab_lottie_bg.cancelAnimation();
                LottieUtils.loadAnimationSimple(iv_tab_lottie_bg, tabSkinData.getPicUrl()
                        , new Function0<Unit>() {
                            @Override
                            public Unit invoke() {

                                iv_tab_lottie_bg.setVisibility(GONE);
                                split_line.setVisibility(VISIBLE);
                                register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
                                return null;
                            }
                        });

            } else {
                iv_tab_lottie_bg.setVisibility(GONE);
                iv_tab_img_bg.setVisibility(VISIBLE);
                Glide.with(getContext())
                        .load(tabSkinData.getPicUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontTransform()
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                // On failure the default white row and split line come back, and
                                // the image view is hidden.
                                register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));

                                iv_tab_img_bg.setVisibility(GONE);
                                split_line.setVisibility(VISIBLE);

                                // Returning false lets Glide go on with its normal failure
                                // handling for the target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                // The drawable is set as the view's background, not its image.
                                // Returning true stops Glide from also placing it on the target.
                                iv_tab_img_bg.setBackgroundDrawable(resource);

                                return true;
                            }
                        })
                        .into(iv_tab_img_bg);
            }
        } else {
            // Without a skin, the row gets the white background and the split line is shown.
            split_line.setVisibility(VISIBLE);
            register_tab_llt.setBackgroundColor(getResources().getColor(R.color.color_white_bg));
        }
    }

    private void initRegisterInfo(ITabRegister registerData, int index) {

        // Each item gets the same weight of 1.0, so the tabs share the row evenly.
        tagViews[index] = new TabItemView(getContext(), null, 0);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
        register_tab_llt.addView(tagViews[index], params);

        setRegisterData(registerData, index);
        // Single and double clicks both go to clickItemView, with this item's view and register
        // bound when the listener is created.
        tagViews[index].setOnClickListener(new OnRegisterClickListener(tagViews[index], registerData));

        // 订阅首页滑动状态
        if (index == 0) {
            // Only the first tab subscribes to home scroll state. The listener toggles the
            // inside-image animation on tagViews[0] whenever isReady changes.
            TabRegisterManager.getInstance().setHomeScrollListener(new OnHomeScrollListener() {
                @Override
                public void onHomeScrollRefresh(boolean isReady) {
                    if (tagViews != null && tagViews.length > 0) {
                        tagViews[0].showInsideImageAnimation(isReady);
                    }
                }
            });
        }
    }


    /**
     * getFirst is the item shown for the selected tab and getSecond the one for unselected tabs,
     * as both this method and refreshRegisterData use them. Both items are tagged with the tab
     * title.
     */
    private void setRegisterData(ITabRegister registerData, int index) {
        final TabSelector tabSelector = registerData.getTabDescriptor();
        tabSelector.getSecond().setTag(tabSelector.getTitle());
        tabSelector.getFirst().setTag(tabSelector.getTitle());

        // On the first bind currRegister is null, so initCheckItemView reports a change from index
        // -1 with an empty title. The fields are then set to position 0 here directly.
        if (index == 0) {
            // 设置默认状态
            initCheckItemView(tagViews[index], registerData, false);
            initRegisterItemData(tagViews[index], tabSelector.getFirst());

            currRegister = registerData;
            currItemView = tagViews[index];

        } else {
            initRegisterItemData(tagViews[index], tabSelector.getSecond());
        }
    }

    /**
     * Restyles without changing the selection: the tab whose descriptor index matches the current
     * register gets its first item, and every other tab gets its second.
     */
    private void refreshRegisterData(ITabRegister registerData, int index) {

        if (tagViews == null || currRegister == null || currRegister.getTabDescriptor() == null
                || registerData == null || registerData.getTabDescriptor() == null) {
            return;
        }

        TabSelector tabSelector = registerData.getTabDescriptor();

        if (currRegister.getTabDescriptor().getIndex() == registerData.getTabDescriptor().getIndex()) {
            initRegisterItemData(tagViews[index], tabSelector.getFirst());
        } else {
            initRegisterItemData(tagViews[index], tabSelector.getSecond());
        }
    }


    /**
     * 切换页面需要禁用Tab Bar
     *
     * @param isHomePage
     */
    public void setHomePagesEnabled(boolean isHomePage) {
        // The home-page wrapper is switched between enabled and disabled. Nothing happens if the
        // layout had no such view.
        if (ll_home_page != null) {
            if (isHomePage) {
                ll_home_page.setEnabled();
            } else {
                ll_home_page.setDisabled();
            }
        }
    }

    /**
     * A null view is ignored. A second view added while fl_privacy still has a child throws
     * UnsupportedOperationException.
     */
    public void addAgreePrivacyView(View view) {
        if (view != null) {
            FrameLayout fl = findViewById(R.id.fl_privacy);
            if (fl.getChildCount() > 0) {
                throw new UnsupportedOperationException("不能重复添加同意隐私控件");
            }
            fl.addView(view);
        }
    }

    /**
     * Clears fl_privacy, so addAgreePrivacyView can be called again afterwards.
     */
    public void removeAgreePrivacyView() {
        FrameLayout fl = findViewById(R.id.fl_privacy);
        fl.removeAllViews();
    }

    public void clickItemView(TabItemView itemView, final ITabRegister registerData, boolean doubleClick) {

        if (registerData != null) {
            // If the tapped tab's first item is already checked, the click is recorded as a tap on
            // the checked tab. The click is reported before the selection logic runs.
            if (registerData.getTabDescriptor() != null && registerData.getTabDescriptor().getFirst() != null) {
                if (registerData.getTabDescriptor().getFirst().getChecked()) {
                    TabClickState.INSTANCE.setCheckedTabClicked(true);
                }
                TabRegisterManager.getInstance().reportTabClick(registerData.getTabDescriptor().getFirst());
            }
        }
        initCheckItemView(itemView, registerData, doubleClick);
    }

    private void initCheckItemView(TabItemView itemView, final ITabRegister registerData, boolean doubleClick) {
        // With no current register, listeners get -1 and "" as the old index and title.
        int old_tab_index = -1;
        String old_tab_title = "";
        if (currRegister != null && currRegister.getTabDescriptor() != null) {
            old_tab_index = currRegister.getTabDescriptor().getIndex();
            String pageTitle = currRegister.getTabDescriptor().getTitle();
            if (pageTitle != null) {
                old_tab_title = pageTitle;
            }
        }

        List<OnTabChangeListener> listeners = TabRegisterManager.getInstance().getTabChangeListeners();
        // Every change listener is notified on each call, even when the same tab is tapped again.
        for (OnTabChangeListener listener : listeners) {
            listener.onTabChange(old_tab_index, old_tab_title, registerData.getTabDescriptor().getIndex(), registerData.getTabDescriptor().getTitle());
        }

        /*
         * 刷新本地缓存
         * */

        if (currRegister != null) {
            TabRegistrar.refreshTabCache(getContext(), currRegister.getTabDescriptor(), registerData.getTabDescriptor());

        } else {
            TabRegistrar.refreshTabCache(getContext(), null, registerData.getTabDescriptor());
        }

        // 点击同一个Tab，只处理双击
        if (currRegister != null && (currRegister.getTabDescriptor().getIndex() == registerData.getTabDescriptor().getIndex())) {
            if (doubleClick) {
                if (registerData instanceof AbstractTabRegister) {
                    ((AbstractTabRegister) registerData).getDoubleSelectStatus(
                            getContext(), R.id.register_tab_cnt_llt);
                }
            }
            return;
        }

        TabSelector tabSelector = registerData.getTabDescriptor();
        TabItem select = registerData.getSelectStatus(getContext(), R.id.register_tab_cnt_llt);
        // A null selected status ends the call, leaving the old tab selected.
        if (select == null) {
            return;
        }
        String selectTitle = select.getTitle();
        int selectIndex = select.getIndex();

        // For example, a status with title "" and index 3 falls back to the descriptor's first
        // item. The call then returns before the old tab is restyled and before the current fields
        // move.
        if (TextUtils.isEmpty(selectTitle) && selectIndex != -1) {
            initRegisterItemData(itemView, tabSelector.getFirst());
            return;

        }
        // Otherwise the returned status is what the item view displays.
        initRegisterItemData(itemView, select);


        if (currRegister != null) {
            // The previous tab is restyled from its default status. As with the new tab, an empty
            // title with an index other than -1 uses the descriptor's second item and returns,
            // keeping the old current fields.
            TabItem currentSelect = currRegister.getDefaultStatus(getContext(), R.id.register_tab_cnt_llt);
            if (currentSelect != null) {
                String currentTitle = currentSelect.getTitle();
                int currentIndex = currentSelect.getIndex();
                if (TextUtils.isEmpty(currentTitle) && currentIndex != -1) {
                    TabSelector preTabSelector = currRegister.getTabDescriptor();
                    initRegisterItemData(currItemView, preTabSelector.getSecond());
                    return;
                } else {
                    initRegisterItemData(currItemView, currentSelect);
                }
            }
        }

        // The switch is committed: later calls treat this register and view as the selection.
        currRegister = registerData;
        currItemView = itemView;

        // 设置当前注册对象，以便于更新
        TabRegisterManager.getInstance().setSelectedRegister(registerData);
    }

    private void initRegisterItemData(TabItemView itemView, TabItem xtabItem) {
        if (xtabItem == null) {
            return;
        }
        // Only items with an index other than -1 and 0 are applied. An item with index 0 or -1
        // leaves the view unchanged.
        if (xtabItem.getIndex() != -1 && xtabItem.getIndex() != 0) {
            itemView.setNewStyleData(xtabItem);
        }
    }

    /**
     * 指定选中Tab项目
     */
    public void checkRegisterTabIndex(int index) {
        // The external tab index is mapped to a position in tagViews. The call does nothing when
        // the mapping returns -1 or a position outside the array.
        int realIndex = TabRegisterManager.getInstance().getRegisterIndexByIndex(index);
        if (tagViews != null && realIndex != -1 && realIndex < tagViews.length) {
            initCheckItemView(tagViews[realIndex],
                    TabRegisterManager.getInstance().getRegisterByIndex(index), false);
        }
    }

    public void checkRegisterTabIndex(String tag) {
        // The tag is mapped to a position in tagViews, and -1 means no register has that tag.
        int realIndex = TabRegisterManager.getInstance().getRegisterIndexByTag(tag);
        if (tagViews != null && realIndex != -1) {
            initCheckItemView(tagViews[realIndex],
                    TabRegisterManager.getInstance().getRegisterByTag(tag), false);
        }
    }

    /**
     * 设置选中Tab的背景色或整体的背景色
     */
    public void setRegisterTabBackgroundResource(int resId) {
        // Both background setters act on the tab row, which must have been found in the layout.
        register_tab_llt.setBackgroundResource(resId);
    }

    public void setRegisterTabBackgroundColor(int color) {
        register_tab_llt.setBackgroundColor(color);
    }

    /**
     * Hides the split line if it exists in the layout. A later setTabSkinBg call can show it
     * again.
     */
    public void hindSplitView() {
        if (split_line != null) {
            split_line.setVisibility(GONE);
        }
    }

    /**
     * 动态配置Tab信息
     */
    public void configRegisterTabByIndex(int index, final TabItem xTabItem) {
        // Applies a new item to a tab without changing the selection. initRegisterItemData's index
        // rule still decides whether the view changes.
        int realIndex = TabRegisterManager.getInstance().getRegisterIndexByIndex(index);
        if (tagViews != null && realIndex != -1 && realIndex < tagViews.length) {
            initRegisterItemData(tagViews[realIndex], xTabItem);
        }
    }

    public void configRegisterTabByTag(String tag, final TabItem xTabItem) {
        int realIndex = TabRegisterManager.getInstance().getRegisterIndexByTag(tag);
        if (tagViews != null && realIndex != -1) {
            initRegisterItemData(tagViews[realIndex], xTabItem);
        }
    }

    /**
     * 当前选中的TabView
     */
    public TabItemView getCurrentTabView() {
        // Returns null until initViewUI has bound the first tab.
        return currItemView;
    }

    public TabSelector getCurrentRegisterData() {
        // Requires a current register, which exists only after initViewUI has bound the first tab.
        return currRegister.getTabDescriptor();
    }

    public int getAdvFragmentLayoutResId() {
        // The id of the fl_adv container inside the inflated layout.
        return R.id.fl_adv;
    }

    /**
     * Binds one item view to its register, so each click is handled with the right pair.
     */
    private class OnRegisterClickListener implements TabItemView.OnClickListener {
        private TabItemView itemView;
        private ITabRegister register;

        public OnRegisterClickListener(TabItemView itemView, ITabRegister register) {
            this.itemView = itemView;
            this.register = register;
        }

        @Override
        public void onClick(View v) {
            clickItemView(itemView, register, false);
        }

        @Override
        public void onDoubleClick(View v) {

            clickItemView(itemView, register, true);
        }
    }
}
