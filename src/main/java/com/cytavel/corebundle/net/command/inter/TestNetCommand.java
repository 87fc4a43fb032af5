package com.cytavel.corebundle.net.command.inter;

import android.content.Context;

public interface TestNetCommand extends ICommand {

    /**
     * Called when a failed request is followed by a network test on a connected device.
     */
    interface Callback {
        void textNetCallback(Context context);
    }
}
