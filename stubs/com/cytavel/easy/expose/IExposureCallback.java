// Stand-in for the maker's exposure library, which can't be had: told each time a view is exposed.
package com.cytavel.easy.expose;

public interface IExposureCallback {
    void show(int exposeTime);
}
