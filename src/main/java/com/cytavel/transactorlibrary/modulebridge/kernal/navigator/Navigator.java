package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.content.Context;
import android.os.Bundle;

/**
 * 模块的导航器，按动作打开模块的页面
 */
public interface Navigator {

    /** Answers a remote request for action through callback; false when the module does not serve it. */
    boolean requestRemote(Context context, String action, Bundle bundle, IRespones callback);

    void start(Context context, String action);

    void start(Context context, String action, Bundle bundle);

    /** requestCode -1 adds no intent flags; any other value is added to the intent's flags. */
    void start(Context context, String action, Bundle bundle, int requestCode);
}
