// Stand-in for the maker's data-sync SDK (com.cytavel.sync), not to be had: the listener told when the sync connection opens and closes.
package com.cytavel.sync.service;

import android.util.Log;

public class SyncConnectListener {

    public void onConnectChanged(boolean connected) {
        Log.i("SyncService", connected ? "sync connected" : "sync disconnected");
    }
}
