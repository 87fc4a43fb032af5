package com.cytavel.advertbundle.splash;

/**
 * Marks the page that the splash advert hands over to when it finishes.
 */
public interface AdvertFinishCallBack {
}
