// Stand-in for the maker's module-bridge library (com.cytavel.transactorlibrary), not to be had: a named action another module runs synchronously.
package com.cytavel.transactorlibrary;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseSynExecute {

    private final String name;

    public BaseSynExecute(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Runs the action for moduleName with the caller's extras; the answer goes back in a bundle. */
    public abstract Bundle execute(Context context, String moduleName, Bundle extras);
}
