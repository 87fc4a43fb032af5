package com.cytavel.gateway.basic.environment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server environments, kept by biz type and environment name.
 */
public final class ServerEnvironmentRegistry {

    private static final ServerEnvironmentRegistry INSTANCE = new ServerEnvironmentRegistry();

    private final Map<List<String>, AbstractBaseServerEnvironment> environments = new ConcurrentHashMap<>();

    private ServerEnvironmentRegistry() {
    }

    public static ServerEnvironmentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A later environment of the same biz type and name replaces the earlier one.
     */
    public void register(AbstractBaseServerEnvironment environment) {
        environments.put(Arrays.asList(environment.getBusinessType(), environment.env), environment);
    }

    /**
     * The environment registered for bizType under the name env, null when none is.
     */
    public AbstractBaseServerEnvironment get(String bizType, String env) {
        return environments.get(Arrays.asList(bizType, env));
    }
}
