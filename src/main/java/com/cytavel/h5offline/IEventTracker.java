package com.cytavel.h5offline;

import java.util.Map;

/**
 * Receives the offline packages' tracking events (downloads, unzips, patches, served resources);
 * the host hands it in through OfflineConfig.Builder.setEventTracker.
 */
public interface IEventTracker {

    void track(String event, Map<String, String> params);
}
