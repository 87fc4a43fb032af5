package com.cytavel.atlas.business.push.model.entity;

/**
 * The extras of a push message: the page it opens.
 */
public class PushExtra {
    private String url;

    public String getUrl() {
        return url;
    }
}
