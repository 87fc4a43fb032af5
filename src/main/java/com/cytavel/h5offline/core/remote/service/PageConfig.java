package com.cytavel.h5offline.core.remote.service;

import java.util.List;

/**
 * Settings of one offline page: the package it belongs to, its URL and the ajax URLs it asks for
 * first, which can be requested before the page loads.
 */
public class PageConfig {

    private String name;
    private String pageUrl;
    private List<String> preRequests;

    public String getName() {
        return name;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public List<String> getPreRequests() {
        return preRequests;
    }
}
