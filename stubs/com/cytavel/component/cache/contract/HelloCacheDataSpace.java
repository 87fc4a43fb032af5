// Stand-in for the maker's cache component (com.cytavel.component.cache), not to be had: the spaces its values are kept in.
package com.cytavel.component.cache.contract;

public enum HelloCacheDataSpace {
    HelloCacheDataSpacePlatform
}
