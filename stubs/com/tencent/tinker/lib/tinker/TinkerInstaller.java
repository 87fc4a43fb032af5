// Stand-in for Tinker's installer (com.tencent.tinker lib), not served in the build the app uses and unable to patch dex on this machine: logs the patch it is handed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.loader.shareutil.ShareTinkerLog;

public final class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    private TinkerInstaller() {
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        ShareTinkerLog.i(TAG, "receive upgrade patch: %s", patchLocation);
    }
}
