package com.cytavel.library.lego.protocol;

/**
 * A module of a page, known by its key.
 */
public interface IModule {

    String getKey();

    void onDestroy();
}
