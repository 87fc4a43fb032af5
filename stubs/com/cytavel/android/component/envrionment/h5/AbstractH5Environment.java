// Stand-in for the H5 environment of the maker's internal Android component library, which can't be had: the H5 pages' URLs, values, settings and extras of one environment, by key.
package com.cytavel.android.component.envrionment.h5;

public interface AbstractH5Environment {
    String getUrl(String key);

    String getValue(String key);

    String getSetting(String key);

    String getExtra(String key);
}
