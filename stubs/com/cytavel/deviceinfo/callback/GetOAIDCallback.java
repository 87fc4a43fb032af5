// Stand-in for the maker's device-info SDK (com.cytavel.deviceinfo), not to be had: the answer to an OAID request.
package com.cytavel.deviceinfo.callback;

public interface GetOAIDCallback {
    void onGetOAID(String oaid);
}
