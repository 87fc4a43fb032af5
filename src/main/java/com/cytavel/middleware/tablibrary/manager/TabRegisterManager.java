/*
 * Keeps one shared registry of bottom tabs. Each tab is an ITabRegister whose TabSelector supplies
 * a numeric index and a title that serves as its tag. The registry also holds the selected
 * register, tab-change listeners, a refresh listener and a home-scroll listener. Registration
 * rejects any tab whose index or tag collides with an existing one, and tag lookups ignore case
 * and also match through TabInfoBinder's type-name mapping. refreshTabs caches new tab data, hands
 * it to the refresh listener and reports an exposure event per tab, while reportTabClick reports
 * click events.
 */
package com.cytavel.middleware.tablibrary.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.config.TabTagConfig;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.middleware.tablibrary.helper.TabInfoBinder;
import com.cytavel.middleware.tablibrary.helper.TabInfoCache;
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum;
import com.cytavel.middleware.tablibrary.entity.TabInfo;
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity;
import com.cytavel.middleware.tablibrary.entity.TabSkinData;
import com.cytavel.middleware.tablibrary.manager.selection.TabItem;
import com.cytavel.middleware.tablibrary.manager.selection.TabSelector;
import com.cytavel.middleware.tablibrary.register.DefaultTabRegister;
import com.cytavel.middleware.tablibrary.register.ITabRegister;
import com.cytavel.middleware.tablibrary.register.OnHomeScrollListener;
import com.cytavel.middleware.tablibrary.register.OnTabChangeListener;
import com.cytavel.middleware.tablibrary.register.OnTabViewRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TabRegisterManager implements IRegister {
    private static TabRegisterManager instance;
    private ITabRegister selectedRegister;
    /**
     * Copy-on-write so the list can be iterated while listeners are added or removed;
     * addTabChangeListener keeps it free of duplicates.
     */
    private List<OnTabChangeListener> changeListeners = new CopyOnWriteArrayList<>();
    private OnTabViewRefreshListener refreshListener;
    private OnHomeScrollListener scrollListener;
    private TabSkinData skinData = new TabSkinData();

    /**
     * Created lazily on the first call; the private constructor makes this the only way to get a
     * manager, so all callers share the same registers and listeners.
     */
    public static TabRegisterManager getInstance() {
        if (instance == null) {
            instance = new TabRegisterManager();
        }
        return instance;
    }

    /**
     * Kept in insertion order until getRegisters sorts it in place by tab index, so position-based
     * lookups depend on whether getRegisters has run.
     */
    private final List<ITabRegister> registers = new ArrayList<>();

    @Override
    public synchronized void addRegister(ITabRegister register) {
        // A null register is dropped without notice, as is one whose descriptor is null or
        // collides with an existing tab (see canRegister).
        if (register == null) {
            return;
        }
        if (canRegister(register.getTabDescriptor())) {
            registers.add(register);
        }
    }

    /**
     * 判断能否注册TAB，只需要判断INDEX 与Tag 是否重复就可以
     */
    private synchronized boolean canRegister(TabSelector selector) {
        if (selector == null) {
            return false;
        }
        int index = selector.getIndex();
        String tag = selector.getTitle();
        // Each existing register is checked for an equal index and for a matching tag, and either
        // collision rejects the new tab. Example: with a tab at index 0 titled "home", a selector
        // at index 3 titled "HOME" is refused because tags compare without case.
        for (ITabRegister registerEvent : registers) {
            TabSelector tabSelector = registerEvent.getTabDescriptor();
            if (index == tabSelector.getIndex()) {
                return false;
            }
            if (isSameTag(tag, tabSelector.getTitle())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void addTabInfo(TabSelector selector) {
        // Checked here and again inside addRegister. The selector is wrapped in a
        // DefaultTabRegister with no callback, so its icons come straight from the selector.
        if (canRegister(selector)) {
            addRegister(new DefaultTabRegister(selector));
        }
    }

    @Override
    public void removeRegisterByTag(String tag) {
        // Only the first matching register is removed. The break after remove is required because
        // continuing the for-each over the ArrayList after a removal could throw
        // ConcurrentModificationException.
        for (ITabRegister register : registers) {
            if (isSameTag(tag, register.getTabDescriptor().getTitle())) {
                registers.remove(register);
                break;
            }
        }
    }

    @Override
    public void removeRegisterByIndex(int index) {
        // Same single-removal rule as removeRegisterByTag, but matching on the descriptor's index.
        for (ITabRegister register : registers) {
            if (index == register.getTabDescriptor().getIndex()) {
                registers.remove(register);
                break;
            }
        }

    }

    @Override
    public int getRegisterIndexByTag(String tag) {
        // Returns the list position of the first tag match, not the tab's own index, or -1 when
        // nothing matches.
        int i = 0;
        for (ITabRegister register : registers) {
            if (isSameTag(tag, register.getTabDescriptor().getTitle())) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public int getRegisterIndexByIndex(int index) {
        // Turns a tab index into a list position. Example: registers added with indexes 2 then 0
        // give getRegisterIndexByIndex(0) == 1 until getRegisters sorts them, after which it
        // returns 0.
        int i = 0;
        for (ITabRegister register : registers) {
            if (index == register.getTabDescriptor().getIndex()) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public ITabRegister getRegisterByTag(String tag) {
        for (ITabRegister register : registers) {
            if (isSameTag(tag, register.getTabDescriptor().getTitle())) {
                return register;
            }
        }
        return null;
    }

    /**
     * 判断是否是相同的tag标志
     */
    private boolean isSameTag(String tag, String tabTag) {
        // Empty or null tags never match. Otherwise two tags match when they are equal ignoring
        // case, or when either one equals the other after mapTabTypeName, so a tag and its mapped
        // type name refer to the same tab.
        return !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(tabTag)
                && (tag.equalsIgnoreCase(tabTag) || tabTag.equalsIgnoreCase(TabInfoBinder.INSTANCE.mapTabTypeName(tag))
                || tag.equalsIgnoreCase(TabInfoBinder.INSTANCE.mapTabTypeName(tabTag)));
    }

    @Override
    public ITabRegister getRegisterByIndex(int index) {
        for (ITabRegister register : registers) {
            if (index == register.getTabDescriptor().getIndex()) {
                return register;
            }
        }
        return null;
    }

    @Override
    public List<ITabRegister> getRegisters() {
        // Sorts the shared list in place by ascending tab index and returns that same list, not a
        // copy, so callers see and can change the registry itself.
        Collections.sort(registers, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareRegister((ITabRegister) o1, (ITabRegister) o2);
            }

            public int compareRegister(ITabRegister o1, ITabRegister o2) {
                // If reading either index throws, for example when a descriptor is null, the pair
                // is treated as equal rather than aborting the sort.
                try {
                    int index1 = o1.getTabDescriptor().getIndex();
                    int index2 = o2.getTabDescriptor().getIndex();
                    return index1 - index2;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        return registers;
    }

    public ITabRegister getSelectedRegister() {
        return selectedRegister;
    }

    public void setSelectedRegister(ITabRegister selectedRegister) {
        this.selectedRegister = selectedRegister;
    }

    public Boolean isSelectedIndex(int index) {
        // Returns false when nothing is selected or the selection has no descriptor; isSelectedTag
        // applies the same rule, plus isSameTag's empty-tag check.
        if (getSelectedRegister() != null && getSelectedRegister().getTabDescriptor() != null) {
            return index == getSelectedRegister().getTabDescriptor().getIndex();
        }
        return false;
    }

    public Boolean isSelectedTag(String tag) {
        if (getSelectedRegister() != null && getSelectedRegister().getTabDescriptor() != null) {
            if (TextUtils.isEmpty(tag)) {
                return false;
            }
            if (TextUtils.isEmpty(getSelectedRegister().getTabDescriptor().getTitle())) {
                return false;
            }
            return isSameTag(tag, getSelectedRegister().getTabDescriptor().getTitle());
        }
        return false;
    }

    /**
     * 点击底部TAB回调接口
     */

    public void addTabChangeListener(OnTabChangeListener listener) {
        // A listener that is already registered is ignored, so each one is notified only once.
        if (changeListeners.contains(listener)) {
            return;
        }
        changeListeners.add(listener);
    }

    public void removeTabChangeListener(OnTabChangeListener listener) {
        changeListeners.remove(listener);
    }

    public List<OnTabChangeListener> getTabChangeListeners() {
        return changeListeners;
    }

    private TabRegisterManager() {
    }

    public void refreshTabs(Context context, TabInfoEntity tabInfoEntity) {
        // Does nothing unless both arguments are non-null. The data is cached before the refresh
        // listener runs. Then one exposure event is sent per list entry, using the entry's list
        // position as its tab number.
        if (tabInfoEntity != null && context != null) {
            TabInfoCache.INSTANCE.saveTabInfo(context, tabInfoEntity);
            if (refreshListener != null) {
                refreshListener.onTabViewRefresh(tabInfoEntity);
            }
            for (int i = 0; tabInfoEntity.getTabInfoList() != null && i < tabInfoEntity.getTabInfoList().size(); i++)
                exposeTabEvent(tabInfoEntity.getTabInfoList().get(i), i);
        }
    }

    /**
     * 上报底部动态TAB的曝光事件
     *
     * @param tabInfo
     * @param index
     */
    private void exposeTabEvent(TabInfo tabInfo, int index) {
        // Tabs without a guid are not reported. A PICTURE tab gets type "3" if either its checked
        // or unchecked suffix is json, and "2" otherwise. Show types other than PICTURE, RED_POINT
        // and BUBBLE return without tracking.
        if (tabInfo != null && tabInfo.getGuid() != null) {
            ExposeEvent event = new ExposeEvent("platform", "app_home_new",
                    "tab_marketing", "tab_marketing", 1);
            String type;
            if (ShowTypeEnum.PICTURE.name().equals(tabInfo.getShowType())) {
                if ("json".equalsIgnoreCase(tabInfo.getUncheckedSuffix()) || "json".equalsIgnoreCase(tabInfo.getCheckedSuffix())) {
                    type = "3";
                } else {
                    type = "2";
                }
            } else if (ShowTypeEnum.RED_POINT.name().equals(tabInfo.getShowType())) {
                type = "";
            } else if (ShowTypeEnum.BUBBLE.name().equals(tabInfo.getShowType())) {
                type = "";
            } else {
                return;
            }
            event.putBusinessInfo("tabmarketing_type", type);
            // Example: the third entry of the list is reported with tab_name "2".
            event.putBusinessInfo("tab_name", "" + index);
            event.putBusinessInfo("tabmarketing_name", tabInfo.getTabName());
            event.putBusinessInfo("tabmarketing_id", tabInfo.getGuid());
            UbtTracker.getInstance().track(event);
        }
    }

    public void reportTabClick(TabItem tabItem) {
        // Clicks are reported only for items with content, which is sent as tabmarketing_id.
        // PICTURE maps to "3" for a json file type and "2" otherwise, RED_POINT to "0" and BUBBLE
        // to "1"; any other show type sends nothing.
        if (tabItem != null && tabItem.getContent() != null) {
            ClickButtonEvent event = new ClickButtonEvent("platform",
                    "app_home_new", "tab_marketing");
            String type;
            if (ShowTypeEnum.PICTURE.name().equals(tabItem.getShowType())) {
                if ("json".equalsIgnoreCase(tabItem.getFileType())) {
                    type = "3";
                } else {
                    type = "2";
                }
            } else if (ShowTypeEnum.RED_POINT.name().equals(tabItem.getShowType())) {
                type = "0";
            } else if (ShowTypeEnum.BUBBLE.name().equals(tabItem.getShowType())) {
                type = "1";
            } else {
                return;
            }
            event.putBusinessInfo("tabmarketing_type", type);
            String tab = "";
            if (isSameTag(tabItem.getTag(), TabTagConfig.FIRST_TAB_TAG)) {
                tab = "";
            } else if (isSameTag(tabItem.getTag(), TabTagConfig.FIFTH_TAB_TAG)) {
                tab = "";
            } else if (isSameTag(tabItem.getTag(), TabTagConfig.SECOND_TAB_TAG)) {
                tab = "";
            } else if (isSameTag(tabItem.getTag(), TabTagConfig.THIRD_TAB_TAG)) {
                tab = "";
            } else if (isSameTag(tabItem.getTag(), TabTagConfig.FOURTH_TAB_TAG)) {
                tab = "";
            }
            event.putBusinessInfo("tab_name", tab);
            event.putBusinessInfo("tabmarketing_name", tabItem.getTitle());
            event.putBusinessInfo("tabmarketing_id", tabItem.getContent());
            UbtTracker.getInstance().track(event);
        }
    }

    public void setRefreshListener(OnTabViewRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public TabSkinData getSkinData() {
        return skinData;
    }

    public void notifyHomeScroll(boolean isToHome) {
        // Only one scroll listener is held. setHomeScrollListener replaces it, and with none set
        // the notification is dropped.
        if (scrollListener != null) {
            scrollListener.onHomeScrollRefresh(isToHome);
        }
    }

    public void setHomeScrollListener(OnHomeScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
