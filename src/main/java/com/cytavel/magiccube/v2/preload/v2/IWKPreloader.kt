package com.cytavel.magiccube.v2.preload.v2

import com.cytavel.magiccube.v2.preload.IPreloadStyleCallback

/**
 * Fetches styles ahead so that cards showing them load from the cache.
 */
interface IWKPreloader {
    fun preload(urls: List<String>, callback: IPreloadStyleCallback?)
}
