package com.cytavel.userbundle.scsshow.model.entity;

import java.io.Serializable;

/**
 * What a success page shows.
 */
public class SuccessInfo implements Serializable {
    private String title;
    private boolean showZmLogo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowZmLogo() {
        return showZmLogo;
    }

    public void setShowZmLogo(boolean showZmLogo) {
        this.showZmLogo = showZmLogo;
    }
}
