/*
 * A serializable holder for the single URL returned by an upload, read through getUrl.
 */
package com.cytavel.bundlelibrary.imgupload.model.entity;

import java.io.Serializable;

/**
 * Where an uploaded file is served.
 */
public class FileUploadResult implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
