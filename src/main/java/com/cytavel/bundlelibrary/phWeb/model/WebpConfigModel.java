package com.cytavel.bundlelibrary.phWeb.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Which images are loaded as WebP: their file types and domains, and the CDN parameter appended to
 * their URLs.
 */
public class WebpConfigModel {

    private List<String> imageType = new ArrayList<>();
    private List<String> imageDomain = new ArrayList<>();
    private String cdnParam = "";

    public List<String> getImageType() {
        return imageType;
    }

    public List<String> getImageDomain() {
        return imageDomain;
    }

    public String getCdnParam() {
        return cdnParam;
    }
}
