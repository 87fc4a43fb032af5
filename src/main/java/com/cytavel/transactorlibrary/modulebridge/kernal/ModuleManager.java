package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

/**
 * 模块通信的入口，持有各模块注册的配置
 */
public class ModuleManager {
    public static ModulesConfiguration CONFIGURATION = new ModulesConfiguration();

    /** Opens the page of action in the module that registered it; nothing when none did. */
    public static void start(Context context, String action) {
        start(context, action, null, -1);
    }

    public static void start(Context context, String action, Bundle bundle, int flags) {
        Navigator navigator = CONFIGURATION.getNavigator(action);
        if (navigator != null) {
            navigator.start(context, action, bundle, flags);
        }
    }

    /** Asks the module that registered action; false when none did or it does not serve it. */
    public static boolean requestRemote(Context context, String action, Bundle bundle, IRespones callback) {
        Navigator navigator = CONFIGURATION.getNavigator(action);
        return navigator != null && navigator.requestRemote(context, action, bundle, callback);
    }
}
