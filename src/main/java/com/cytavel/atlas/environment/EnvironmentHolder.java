/*
 * A process-wide singleton holding one ServerEnvironment, which stays null until
 * setServerEnvironment is first called.
 */
package com.cytavel.atlas.environment;

/**
 * Holds the app's server environment, the one the start made last.
 */
public class EnvironmentHolder {

    private static final EnvironmentHolder INSTANCE = new EnvironmentHolder();

    /**
     * Volatile, so a value set on one thread is seen by getServerEnvironment on any other. The
     * last set wins.
     */
    private volatile ServerEnvironment serverEnvironment;

    private EnvironmentHolder() {
    }

    public static EnvironmentHolder getInstance() {
        return INSTANCE;
    }

    public ServerEnvironment getServerEnvironment() {
        return serverEnvironment;
    }

    public void setServerEnvironment(ServerEnvironment serverEnvironment) {
        this.serverEnvironment = serverEnvironment;
    }
}
