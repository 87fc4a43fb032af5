package com.cytavel.h5offline.core.remote.service;

import com.cytavel.h5offline.core.RemoteOfflineList;

import java.util.List;

/**
 * The server side of the offline packages.
 */
public interface IOfflineService {

    /**
     * The packages the server publishes for this app.
     */
    RemoteOfflineList fetchConfig() throws Exception;

    /**
     * The page settings of the packages named by keys.
     */
    List<PageConfig> fetchPageConfigs(List<String> keys);
}
