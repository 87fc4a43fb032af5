package com.cytavel.corebundle.net.command.inter;

public interface BaseApiCommand extends ICommand {

    /**
     * isDestroy true means the receiver is gone and gets no more calls.
     */
    interface Callback extends FailedCallback, CancelCallback {
        boolean isDestroy();
    }
}
