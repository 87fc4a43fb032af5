package com.cytavel.transactorlibrary.modulebridge.kernal;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块注册的动作、导航器与服务
 */
public class ModulesConfiguration {
    /** action → module that serves it. */
    private final Map<String, String> actions = new ConcurrentHashMap<>();
    private final Map<String, Navigator> navigators = new ConcurrentHashMap<>();
    private final Map<Class<?>, ServiceProvider<?>> services = new ConcurrentHashMap<>();

    public void registerActions(String module, List<String> actionList) {
        for (String action : actionList) {
            actions.put(action, module);
        }
    }

    public void registerNavigator(String module, Navigator navigator) {
        navigators.put(module, navigator);
    }

    /**
     * @throws NullPointerException  when service or provider is null
     * @throws IllegalStateException when the service already has a provider
     */
    public <T> void registerService(Class<? super T> service, ServiceProvider<T> provider) {
        if (services.putIfAbsent(service, provider) != null) {
            throw new IllegalStateException(service.getName() + " is already registered");
        }
    }

    /** The navigator of the module that registered action, null when none did. */
    public Navigator getNavigator(String action) {
        String module = actions.get(action);
        return module == null ? null : navigators.get(module);
    }
}
