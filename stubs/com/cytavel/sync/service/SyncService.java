// Stand-in for the maker's data-sync SDK (com.cytavel.sync), whose long connection to its sync server can't be had: keeps its set-up state and whether the app is in the foreground, and tells its listeners that no connection is open.
package com.cytavel.sync.service;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SyncService {

    private static final SyncService INSTANCE = new SyncService();

    private final List<SyncConnectListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean initialized;
    private volatile boolean foreground;

    private SyncService() {
    }

    public static SyncService getInstance() {
        return INSTANCE;
    }

    public void setup(Application application) {
    }

    public void initialize(Application application) {
        initialized = true;
    }

    /**
     * Would follow the sync server address that the login answers with; none comes here.
     */
    public void observeLoginServer(Application application) {
    }

    public void addConnectionListener(SyncConnectListener listener) {
        listeners.add(listener);
        listener.onConnectChanged(false);
    }

    public void removeConnectionListener(SyncConnectListener listener) {
        listeners.remove(listener);
    }

    public void appToForeground() {
        foreground = true;
    }

    public void appToBackground() {
        foreground = false;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isForeground() {
        return foreground;
    }
}
