/*
 * Implements IPushRegister by passing tags and the alias straight to the JPushManager singleton,
 * with no checks or conversion.
 */
package com.cytavel.push.register;

import java.util.Set;

import com.cytavel.push.jpush.JPushManager;

/**
 * 默认推送注册实现类
 */

public class DefaultPushRegister implements IPushRegister {


    /**
     * 设置标签
     */
    @Override
    public void setTags(Set<String> set) {
        JPushManager.getInstance().setTags(set);
    }

    /**
     * 设置别名
     */
    @Override
    public void setAlias(String identify) {
        JPushManager.getInstance().setAlias(identify);
    }
}
