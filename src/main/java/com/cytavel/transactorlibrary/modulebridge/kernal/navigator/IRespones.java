package com.cytavel.transactorlibrary.modulebridge.kernal.navigator;

import android.os.Bundle;

/**
 * The answer of a remote request: the object that serves it and any extras.
 */
public interface IRespones {
    void onResponse(Object result, Bundle extras);
}
