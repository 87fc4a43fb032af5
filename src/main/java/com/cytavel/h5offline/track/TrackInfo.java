package com.cytavel.h5offline.track;

/**
 * Tracking state of the page a WebView shows; dropped when the WebView leaves its window.
 */
public class TrackInfo {
}
