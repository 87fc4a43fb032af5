/*
 * Declares what the wallet B component and its host exchange: a listener for host events,
 * card-click and account-check listeners kept per string tag, and boolean and int values stored
 * under string keys.
 */
package com.cytavel.user.service.services.walletb;

import com.cytavel.platform.butcherknife.core.HostServiceBridge;

/**
 * 钱包B 与 宿主交互
 */
public interface BWalletHostServiceBridge extends HostServiceBridge {
    String FUNDS_INFO_KEY = "fundsInfo";

    void registerHostEventListener(HostEventListener eventListener);

    /**
     * 设置卡片点击事件监听
     */
    public void setOnCardClickListener(String tag, OnCardClickListener listener);

    /**
     * 设置事件监听器
     */
    public void setAccountCheckListener(String tag, AccountCheckListener listener);

    void putBoolean(String key, boolean value);

    void putInt(String key, int value);

    /**
     * 钱包B 处理宿主的触发事件
     */
    interface HostEventListener {
        void onHostEvent();
    }
}
