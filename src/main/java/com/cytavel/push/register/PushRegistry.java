/*
 * A static front end that sends tags and the alias through one shared IPushRegister, which is set
 * up as DefaultPushRegister.
 */
package com.cytavel.push.register;

import java.util.Set;

/**
 * 提供客户端向推送平台注册数据(标签，别名)的接口
 */

public class PushRegistry {

    private static IPushRegister register = new DefaultPushRegister();

    /**
     * 设置标签
     */
    public static void setTags(Set<String> set) {
        register.setTags(set);
    }

    /**
     * 设置别名
     */
    public static void setAlias(String identify) {
        register.setAlias(identify);
    }

}
